package com.zalnovik.library.network.client

/**
 * Receives the reply parsed into the request's response class, or the exception that stopped it.
 */
interface Callback {
    fun onFinish(result: Any?)

    fun onException(e: Exception)
}
