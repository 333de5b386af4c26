package com.zalnovik.library.network.annotation

/**
 * A form field of the request body, named by value.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Form(val value: String)
