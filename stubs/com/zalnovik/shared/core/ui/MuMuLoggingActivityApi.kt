// Stand-in base of the shared library's activity callbacks (the separately shipped shared library
// is not available here): each callback is only logged. MuMuApi's test switches make it throw.
package com.zalnovik.shared.core.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.zalnovik.shared.api.MuMuApi
import com.zalnovik.shared.base.MuMuActivityApi

/**
 * Tag and init error use the concrete subclass's name; switches are read on every call, not
 * cached, and onBackPressed and finish return false unless failing makes them throw.
 */
abstract class MuMuLoggingActivityApi(activity: Activity) : MuMuActivityApi {

    private val mTag = "MuMuShared/" + javaClass.simpleName

    init {
        if (MuMuApi.absent) throw NoClassDefFoundError(javaClass.name.replace('.', '/'))
        Log.i(mTag, "created for $activity")
    }

    private fun log(message: String) {
        Log.i(mTag, message)
        if (MuMuApi.failing) throw IllegalStateException("shared library stand-in: $message failed")
    }

    override fun onCreate(savedInstanceState: Bundle?, activity: Activity) = log("onCreate")

    override fun onStart(activity: Activity) = log("onStart")

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, activity: Activity) = log("onRestoreInstanceState")

    override fun onResume(activity: Activity) = log("onResume")

    override fun onSaveInstanceState(outState: Bundle?, activity: Activity) = log("onSaveInstanceState")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) =
        log("onActivityResult - requestCode: $requestCode, resultCode: $resultCode")

    override fun onConfigurationChanged(newConfig: Configuration, activity: Activity) = log("onConfigurationChanged")

    override fun onNewIntent(intent: Intent?, activity: Activity) = log("onNewIntent - $intent")

    override fun onPause(activity: Activity) = log("onPause")

    override fun onStop(activity: Activity) = log("onStop")

    override fun onDestroy(activity: Activity) = log("onDestroy")

    override fun onLowMemory(activity: Activity) = log("onLowMemory")

    override fun onBackPressed(activity: Activity): Boolean {
        log("onBackPressed")
        return false
    }

    override fun finish(activity: Activity): Boolean {
        log("finish")
        return false
    }
}
