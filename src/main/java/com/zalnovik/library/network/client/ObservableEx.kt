package com.zalnovik.library.network.client

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Starts the request and completes with its reply, or with the failure MuMuHttpCallback gives.
 */
fun <T> Observable<T>.asDeferred(): Deferred<T> {
    val deferred = CompletableDeferred<T>()
    subscribe(object : MuMuHttpCallback<T>() {
        @Suppress("UNCHECKED_CAST")
        override fun success(result: T?) {
            deferred.complete(result as T)
        }

        override fun failed(exception: Exception) {
            deferred.completeExceptionally(exception)
        }
    })
    return deferred
}
