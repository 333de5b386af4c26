/*
 * Implements every callback method as an empty body, so a subclass overrides only the events it
 * cares about.
 */
package com.zalnovik.library.api

import com.zalnovik.library.account.ZalnoVikAccount

open class MuMuApiCallbackAdapter : IMuMuApiCallback {
    override fun onInit(code: Int, message: String) {
    }

    override fun onLogin(code: Int, message: String, loginInfo: ZalnoVikAccount?) {
    }

    override fun onQuit() {
    }

    override fun onPay(code: Int, message: String) {
    }
}
