/*
 * Default MuMuActivityApi implementation. onCreate makes the window fullscreen with no title. Back
 * presses are offered to the activity's MuMuBaseFragments, newest first. finish never vetoes, and
 * the remaining callbacks do nothing. Subclasses override only the callbacks they need.
 */
package com.zalnovik.library.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

abstract class MuMuBaseActivityApiImpl : MuMuActivityApi {

    override fun onCreate(savedInstanceState: Bundle?, activity: Activity) {
        // Both the no-title request and the fullscreen flag are applied to every activity that
        // uses this implementation, unless a subclass overrides onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onStart(activity: Activity) {

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle, activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    override fun onSaveInstanceState(outState: Bundle, activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onDestroy(activity: Activity) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {

    }

    override fun onConfigurationChanged(newConfig: Configuration, activity: Activity) {

    }

    override fun onNewIntent(intent: Intent?, activity: Activity) {

    }

    override fun onLowMemory(activity: Activity) {

    }

    /**
     * 根据返回键的优先级,依次传递并分发返回键事件
     * 该方法如果返回true，则不往下传递
     */
    override fun onBackPressed(activity: Activity):Boolean{
        // Activities that are not FragmentActivity have no support fragments, so the back press is
        // always passed on (false).
        if (activity is FragmentActivity) {
            val fragments = activity.supportFragmentManager.fragments
            // The loop walks from the last fragment to the first. With fragments [A, B, C], C is
            // asked first, then B, then A, and the walk stops at the first one that returns true.
            for (i in fragments.size - 1 downTo 0) { // 降序排列fragment的优先级
                val fragment = activity.supportFragmentManager.fragments[i]
                // Fragments that are not MuMuBaseFragment are skipped.
                if (fragment is MuMuBaseFragment && fragment.handleBackPressed()) {
                    return true
                }
            }
        }
        return false
    }

    override fun finish(activity: Activity): Boolean {
        // Always returns false, so MuMuBaseActivity.finish() always proceeds to super.finish().
        return false
    }
}
