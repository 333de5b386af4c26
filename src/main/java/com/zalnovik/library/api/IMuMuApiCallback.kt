/*
 * Receives init, login and pay results as a code and message; login's account may be null.
 */
package com.zalnovik.library.api

import com.zalnovik.library.account.ZalnoVikAccount

interface IMuMuApiCallback {

    fun onInit(code: Int, message: String)

    fun onLogin(code: Int, message: String, loginInfo: ZalnoVikAccount?)

    fun onQuit()

    fun onPay(code: Int, message: String)
}
