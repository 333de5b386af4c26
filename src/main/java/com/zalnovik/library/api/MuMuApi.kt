/*
 * Serves as the process-wide entry point. One private instance, reached through getInstance,
 * passes every IMuMuApi call unchanged to a lazily created MuMuApiProxy. Only init does extra
 * work, saving the application context before forwarding.
 */
package com.zalnovik.library.api

import android.app.Activity
import android.content.Context
import com.zalnovik.library.params.MuMuInitParams
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.params.MuMuReportParams
import com.zalnovik.library.proxy.MuMuApiProxy

class MuMuApi private constructor() : IMuMuApi {

    private var mAppContext: Context? = null

    /**
     * Built on the first forwarded call; lazy's default mode is synchronized, so concurrent first
     * calls still create one proxy.
     */
    private val mMuMuApiProxy: IMuMuApi by lazy {
        MuMuApiProxy()
    }

    // Holds the singleton instance, created on first access
    object Holder {
        /**
         * The JVM initialises Holder only when INSTANCE is first read, and class initialisation is
         * thread-safe, so no explicit locking is needed.
         */
        val INSTANCE = MuMuApi()
    }

    companion object {

        @JvmStatic
        fun getInstance(): IMuMuApi {
            return Holder.INSTANCE
        }
    }

    override fun init(activity: Activity, params: MuMuInitParams) {
        // Keeps the application context, not the Activity, so the long-lived singleton does not
        // hold on to a screen.
        mAppContext = activity.applicationContext

        mMuMuApiProxy.init(activity, params)
    }

    override fun login(activity: Activity, params: MuMuLoginParams) {
        mMuMuApiProxy.login(activity, params)
    }

    override fun registerCallback(activity: Activity, callback: IMuMuApiCallback) {
        mMuMuApiProxy.registerCallback(activity, callback)
    }

    override fun pay(activity: Activity, params: MuMuPayParams) {
        mMuMuApiProxy.pay(activity, params)
    }

    override fun unregisterCallback(activity: Activity, callback: IMuMuApiCallback) {
        mMuMuApiProxy.unregisterCallback(activity, callback)
    }

    override fun report(activity: Activity, params: MuMuReportParams) {
        mMuMuApiProxy.report(activity, params)
    }
}
