package com.zalnovik.library.network.client

/**
 * Performs one request and reports its parsed reply, or the failure, to the callback.
 */
interface AbstractHttpClient {
    fun execute(request: Request, callback: Callback)
}
