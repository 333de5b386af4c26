package com.zalnovik.library.network.annotation

/**
 * A request header, named by value.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Header(val value: String)
