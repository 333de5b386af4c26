/*
 * Turns a payment outcome into one MuMuApiCallbackHandler.onPay call. Success sends code 0 with an
 * empty message. A MuMuException sends its own code and message, and any other exception becomes
 * Base.INTERNAL.
 */
package com.zalnovik.library.core.pay

import com.zalnovik.library.api.MuMuApiCallbackHandler
import com.zalnovik.library.exception.MuMuException
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.utils.MuMuLog

/**
 * Describe：支付回调</br>
 */
internal object MuMuPayCallback {

    /**
     * 支付失败
     */
    fun onPayFailed(e: Exception) {
        MuMuLog.ow("MuMuPayCallback - onPayFailed: $e")
        val exception: MuMuException =
            if (e is MuMuException) e else MuMuExceptionFactory.Base.INTERNAL

        // A null message is sent as an empty string.
        MuMuApiCallbackHandler.onPay(exception.code, exception.message ?: "")
    }

    /**
     * 支付成功
     */
    fun onPaySuccess() {
        MuMuLog.od("MuMuPayCallback - onPaySuccess")
        MuMuApiCallbackHandler.onPay(0, "")
    }

}
