/*
 * Contract that receives every Activity lifecycle callback along with the Activity itself, so that
 * lifecycle logic can live outside the Activity class and be shared between activities.
 */
package com.zalnovik.library.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * Activity的生命周期回调,由Activity分发
 */
interface MuMuActivityApi {

    fun onCreate(savedInstanceState: Bundle?, activity: Activity)

    fun onStart(activity: Activity)

    fun onRestoreInstanceState(savedInstanceState: Bundle, activity: Activity)

    fun onResume(activity: Activity)

    fun onSaveInstanceState(outState: Bundle, activity: Activity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity)

    fun onConfigurationChanged(newConfig: Configuration, activity: Activity)

    fun onNewIntent(intent: Intent?, activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onLowMemory(activity: Activity)


    /**
     * Returning true means the back press has been handled, and MuMuBaseActivity then skips its
     * default back handling.
     */
    fun onBackPressed(activity: Activity): Boolean

    /**
     * Returning true makes MuMuBaseActivity skip super.finish(), so the activity stays open.
     */
    fun finish(activity: Activity): Boolean
}
