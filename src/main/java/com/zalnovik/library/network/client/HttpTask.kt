package com.zalnovik.library.network.client

/**
 * One request run on NetClient's thread pool.
 */
class HttpTask(
    private val client: AbstractHttpClient,
    private val request: Request,
    private val callback: Callback
) : Runnable {
    override fun run() {
        client.execute(request, callback)
    }
}
