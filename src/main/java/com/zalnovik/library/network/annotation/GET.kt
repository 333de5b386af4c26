package com.zalnovik.library.network.annotation

/**
 * HTTP GET with the path relative to the client's base URL.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class GET(val value: String)
