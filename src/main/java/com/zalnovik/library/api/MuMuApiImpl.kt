/*
 * Routes each IMuMuApi call to a dedicated worker. Init, login, pay and report each go to their
 * own lazily built implementation. Callback registration goes to the shared
 * MuMuApiCallbackHandler, which delivers events on the main thread.
 */
package com.zalnovik.library.api

import android.app.Activity
import com.zalnovik.library.core.init.MuMuInitImpl
import com.zalnovik.library.core.login.MuMuLoginImpl
import com.zalnovik.library.core.pay.MuMuPayImpl
import com.zalnovik.library.core.report.MuMuReportImpl
import com.zalnovik.library.params.MuMuInitParams
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.params.MuMuReportParams

class MuMuApiImpl : IMuMuApi {

    /**
     * Each worker is constructed on its first use only, so a feature that is never called never
     * builds its implementation.
     */
    private val mMuMuInitImpl: MuMuInitImpl by lazy {
        MuMuInitImpl()
    }

    private val mMuMuLoginImpl: MuMuLoginImpl by lazy {
        MuMuLoginImpl()
    }

    private val mMuMuPayImpl: MuMuPayImpl by lazy {
        MuMuPayImpl()
    }

    private val mMuMuReportImpl: MuMuReportImpl by lazy {
        MuMuReportImpl()
    }

    override fun init(activity: Activity, params: MuMuInitParams) {
        mMuMuInitImpl.init(activity, params)
    }

    override fun login(activity: Activity, params: MuMuLoginParams) {
        mMuMuLoginImpl.login(activity, params)
    }

    /**
     * The Activity is ignored; the callback joins one process-wide set shared by every MuMuApiImpl
     * and stays there until unregistered.
     */
    override fun registerCallback(activity: Activity, callback: IMuMuApiCallback) {
        MuMuApiCallbackHandler.register(callback)
    }

    override fun pay(activity: Activity, params: MuMuPayParams) {
        mMuMuPayImpl.pay(activity, params)
    }

    /**
     * Removing a callback that was never registered leaves the set unchanged.
     */
    override fun unregisterCallback(activity: Activity, callback: IMuMuApiCallback) {
        MuMuApiCallbackHandler.unregister(callback)
    }

    override fun report(activity: Activity, params: MuMuReportParams) {
        // Only params are passed on; reporting does not use the Activity.
        mMuMuReportImpl.report(params)
    }
}
