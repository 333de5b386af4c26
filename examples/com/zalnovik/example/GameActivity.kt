/*
 * Drives the SDK flow from a game activity. onCreate registers this activity as the callback and
 * calls init with an app id, a key and logcat turned on. When onInit gets code 0, it calls login,
 * sends two reports and then a payment, one after another. Every callback result is only printed.
 */
package com.zalnovik.example

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zalnovik.library.account.ZalnoVikAccount
import com.zalnovik.library.api.IMuMuApiCallback
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.params.MuMuInitParams
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.params.MuMuReportParams

/**
 * A game's part: registers a callback, inits the SDK, then logs in, reports and pays, printing
 * each callback it gets.
 */
class GameActivity : FragmentActivity(), IMuMuApiCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered before init because onInit, which starts the rest of the
        // flow, is a method of this registered callback.
        MuMuApi.getInstance().registerCallback(this, this)
        MuMuApi.getInstance().init(this, MuMuInitParams().apply {
            appId = "example-app"
            appKey = "example-key"
            enableLogcat = true
        })
    }

    override fun onInit(code: Int, message: String) {
        println("onInit($code, \"$message\")")
        // Any non-zero init code ends here, so no login, report or payment is attempted.
        if (code != 0) return
        MuMuApi.getInstance().login(this, MuMuLoginParams())
        // The reports and the payment follow login at once without waiting for onLogin, so they
        // are sent whatever the login result is.
        MuMuApi.getInstance().report(this, MuMuReportParams(MuMuReportParams.ReportEvent.CP_LOGIN).apply {
            cpUserId = "player-1"
        })
        MuMuApi.getInstance().report(this, MuMuReportParams(MuMuReportParams.ReportEvent.ROLE_ENTER).apply {
            roleId = "role-1"
            roleName = "Knight"
            roleServerId = "s1"
            roleServerName = "North"
            roleLevel = 10
        })
        MuMuApi.getInstance().pay(this, MuMuPayParams().apply {
            gameOrderId = "order-1"
            gameUserId = "player-1"
            goodsId = "gem-60"
            goodsName = "60 gems"
            goodsCount = 1
            goodsUnit = 99
            goodsCurrency = "USD"
            payCallbackUrl = "https://game.example/pay/callback"
        })
    }

    override fun onLogin(code: Int, message: String, loginInfo: ZalnoVikAccount?) {
        println("onLogin($code, \"$message\", $loginInfo)")
    }

    override fun onQuit() {
        println("onQuit()")
    }

    override fun onPay(code: Int, message: String) {
        println("onPay($code, \"$message\")")
    }
}
