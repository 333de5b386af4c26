/*
 * Forwards the init outcome to MuMuApiCallbackHandler.onInit: code 0 with an empty message on
 * success, or an error code with the exception message.
 */
package com.zalnovik.library.core.init

import com.zalnovik.library.api.MuMuApiCallbackHandler
import com.zalnovik.library.exception.MuMuException
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.utils.MuMuLog

object MuMuInitCallback {

    fun onInitSuccess() {
        MuMuLog.od("MuMuInitCallback - onInitSuccess")
        MuMuApiCallbackHandler.onInit(0, "")
    }

    fun onInitFailed(e: Exception) {
        MuMuLog.oe("MuMuInitCallback - onInitFailed: ${e.message}")
        // Exceptions that are not MuMuException report the INTERNAL code but keep their own
        // message.
        val exception = e as? MuMuException ?: MuMuExceptionFactory.Base.INTERNAL
        MuMuApiCallbackHandler.onInit(exception.code, e.message ?: "")
    }

}
