package com.zalnovik.library.network.client

import com.zalnovik.library.exception.MuMuException
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.network.reponse.BaseResponse

/**
 * A reply whose code is not 0 fails with the reply's code and msg; a failed request fails with
 * the NETWORK error.
 */
abstract class MuMuHttpCallback<T> : Callback {

    abstract fun success(result: T?)

    abstract fun failed(exception: Exception)

    @Suppress("UNCHECKED_CAST")
    override fun onFinish(result: Any?) {
        if (result is BaseResponse && result.code != 0) {
            failed(MuMuException(result.code, result.msg ?: ""))
        } else {
            success(result as T?)
        }
    }

    override fun onException(e: Exception) {
        failed(MuMuExceptionFactory.Base.NETWORK)
    }
}
