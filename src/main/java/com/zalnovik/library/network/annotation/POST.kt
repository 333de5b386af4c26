package com.zalnovik.library.network.annotation

/**
 * HTTP POST with the path relative to the client's base URL.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class POST(val value: String)
