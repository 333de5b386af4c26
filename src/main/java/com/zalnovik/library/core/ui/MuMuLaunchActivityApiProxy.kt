/*
 * Proxy for the launch activity's API. It passes the base API to its parent and builds a
 * shared-package launch implementation for the same activity.
 */
package com.zalnovik.library.core.ui

import android.app.Activity

import com.zalnovik.library.base.MuMuActivityApi
import com.zalnovik.library.proxy.MuMuBaseActivityApiProxy

class MuMuLaunchActivityApiProxy(activity: Activity, baseActivityApi: MuMuActivityApi) :
    MuMuBaseActivityApiProxy(activity, baseActivityApi) {

    override fun createActivityApiImpl(activity: Activity): com.zalnovik.shared.base.MuMuActivityApi? {
        // Any Throwable raised while building it is printed and turned into null rather than
        // passed on.
        return try {
            com.zalnovik.shared.core.ui.MuMuLaunchActivityApiImpl(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
