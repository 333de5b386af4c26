/*
 * Wraps a single FCount instance that sends events and user-profile values. setUp must run first,
 * because until it succeeds the instance stays null and track calls only write a log line. Every
 * method catches Throwable, so tracking errors are printed and never reach the caller.
 */
package com.zalnovik.library.core.track

import android.content.Context
import com.renretor.app.fcount.fcount.FCount
import com.zalnovik.library.common.Const
import com.zalnovik.library.utils.MuMuLog

object MuMuTrackEngine {

    private var mFCountImpl: FCount? = null

    fun setUp(context: Context) {
        try {
            // Debug builds use the debug key with env 1, and release builds use env 0. started is
            // set before the instance is stored.
            val fg = FCount.newInstance(context,
                if (Const.DEBUG) "YOUR_FCOUNT_DEBUG_APP_KEY" else "YOUR_FCOUNT_APP_KEY",
                env = if (Const.DEBUG) 1L else 0L)
            fg.started = true
            mFCountImpl = fg
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun track(name: String, params: Map<String, Any>) {
        try {
            MuMuLog.d("[MuMuTrackEngine] track - name: $name, params: $params")
            mFCountImpl?.logEvent(name, params)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun trackUserProfile(params: Map<String, Any>) {
        try {
            MuMuLog.d("[MuMuTrackEngine] trackUserProfile - params: $params")
            mFCountImpl?.userProfile?.set(params)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
