package com.zalnovik.library.network.annotation

/**
 * A URL query parameter, named by value.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Query(val value: String)
