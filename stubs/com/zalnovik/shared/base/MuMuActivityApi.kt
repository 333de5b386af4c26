// Stand-in for the shared library's activity callback interface (the separately shipped shared
// library is not available here).
package com.zalnovik.shared.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * Activity lifecycle hooks, each given the activity last; onBackPressed and finish report back a
 * Boolean.
 */
interface MuMuActivityApi {

    fun onCreate(savedInstanceState: Bundle?, activity: Activity)

    fun onStart(activity: Activity)

    fun onRestoreInstanceState(savedInstanceState: Bundle?, activity: Activity)

    fun onResume(activity: Activity)

    fun onSaveInstanceState(outState: Bundle?, activity: Activity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity)

    fun onConfigurationChanged(newConfig: Configuration, activity: Activity)

    fun onNewIntent(intent: Intent?, activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onLowMemory(activity: Activity)

    fun onBackPressed(activity: Activity): Boolean

    fun finish(activity: Activity): Boolean
}
