// Stand-in for the shared library's MuMuApi entry point (the separately shipped shared library is
// not available here): it keeps and logs every call and answers through the registered callbacks.
// Two test switches (absent, failing) make it behave as a missing or failing shared library.
package com.zalnovik.shared.api

import android.app.Activity
import android.util.Log
import com.zalnovik.shared.account.ZalnoVikAccount
import com.zalnovik.shared.params.MuMuInitParams
import com.zalnovik.shared.params.MuMuLoginParams
import com.zalnovik.shared.params.MuMuPayParams
import com.zalnovik.shared.params.MuMuReportParams
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class MuMuApi private constructor() : IMuMuApi {

    /**
     * Every call received, in order: the method name and its params (the callback for
     * register/unregister).
     */
    val receivedCalls: MutableList<Pair<String, Any>> = CopyOnWriteArrayList()

    /**
     * The callbacks registered and not yet unregistered; a test may fire them itself.
     */
    val callbacks: MutableList<IMuMuApiCallback> = CopyOnWriteArrayList()

    private val mUidSeed = AtomicInteger()

    private fun receive(name: String, params: Any) {
        Log.i(TAG, "$name - $params")
        receivedCalls.add(Pair(name, params))
        if (failing && name in listOf("login", "pay", "report")) throw IllegalStateException("shared library stand-in: $name failed")
    }

    override fun init(activity: Activity, params: MuMuInitParams) {
        receive("init", params)
        callbacks.forEach { it.onInit(0, "") }
    }

    /**
     * Signs in a new stand-in account each time.
     */
    override fun login(activity: Activity, params: MuMuLoginParams) {
        receive("login", params)
        val number = mUidSeed.incrementAndGet()
        val account = ZalnoVikAccount("shared_$number", UUID.randomUUID().toString(), "shared player $number")
        callbacks.forEach { it.onLogin(0, "", account) }
    }

    /**
     * Billing stand-in: every order stays unpaid.
     */
    override fun pay(activity: Activity, params: MuMuPayParams) {
        receive("pay", params)
        callbacks.forEach { it.onPay(PAY_UNPAID, "unpaid (shared library stand-in)") }
    }

    override fun report(activity: Activity, params: MuMuReportParams) {
        receive("report", params)
    }

    override fun registerCallback(activity: Activity, callback: IMuMuApiCallback) {
        receive("registerCallback", callback)
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    override fun unregisterCallback(activity: Activity, callback: IMuMuApiCallback) {
        receive("unregisterCallback", callback)
        callbacks.remove(callback)
    }

    companion object {
        private const val TAG = "MuMuSharedApi"

        //支付失败（未支付）
        const val PAY_UNPAID = 3003

        /**
         * Test switch: getInstance() and the activity callbacks' constructors throw, as when the
         * shared library is not shipped with the game.
         */
        @Volatile
        var absent = false

        /**
         * Test switch: login, pay, report and the activity callbacks throw, as a failing shared
         * library would.
         */
        @Volatile
        var failing = false

        private val sInstance: MuMuApi by lazy { MuMuApi() }

        @JvmStatic
        fun getInstance(): MuMuApi {
            if (absent) throw NoClassDefFoundError("com/zalnovik/shared/api/MuMuApi")
            return sInstance
        }
    }
}
