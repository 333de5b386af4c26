// Stand-in for the shared library's IMuMuApiCallback interface (the separately shipped shared
// library is not available here).
package com.zalnovik.shared.api

import com.zalnovik.shared.account.ZalnoVikAccount

interface IMuMuApiCallback {

    fun onInit(code: Int, message: String)

    fun onLogin(code: Int, message: String, account: ZalnoVikAccount?)

    fun onPay(code: Int, message: String)

    fun onQuit()
}
