/*
 * FragmentActivity that forwards each of its lifecycle callbacks to a MuMuActivityApi supplied by
 * the subclass through createBaseActivityApi. For the ordinary callbacks, the framework's super
 * method runs first and the API is called afterwards. For finish and onBackPressed the order is
 * reversed: the API is asked first and can return true to suppress the default behaviour. Each
 * activity instance holds exactly one API object.
 */
package com.zalnovik.library.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Activity的生命周期的逻辑放到API内
 * 只是这些生命周期的方法由Activity分发即可
 */
abstract class MuMuBaseActivity : FragmentActivity() {

    /**
     * The API is created once, on first access, which is normally the onCreate call below. Any
     * state that createBaseActivityApi depends on must therefore be ready by the time onCreate
     * runs.
     */
    private val mBaseActivityApi by lazy {
        createBaseActivityApi()
    }

    abstract fun createBaseActivityApi(): MuMuActivityApi

    override fun finish() {
        // When the API returns true, the finish request is consumed and the activity is not
        // finished.
        if (mBaseActivityApi.finish(this)) return
        super.finish()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mBaseActivityApi.onActivityResult(requestCode, resultCode, data, this)
    }

    override fun onBackPressed() {
        // When the API returns true, for example because a fragment handled the press, the system
        // back handling is skipped.
        if (mBaseActivityApi.onBackPressed(this)) return
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mBaseActivityApi.onConfigurationChanged(newConfig, this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBaseActivityApi.onCreate(savedInstanceState, this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The API is notified after super.onDestroy() has run, so it sees an activity that is
        // already torn down.
        mBaseActivityApi.onDestroy(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mBaseActivityApi.onLowMemory(this)
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mBaseActivityApi.onNewIntent(intent, this)
    }

    public override fun onPause() {
        super.onPause()
        mBaseActivityApi.onPause(this)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mBaseActivityApi.onRestoreInstanceState(savedInstanceState, this)
    }

    public override fun onResume() {
        super.onResume()
        mBaseActivityApi.onResume(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mBaseActivityApi.onSaveInstanceState(outState, this)
    }

    public override fun onStart() {
        super.onStart()
        mBaseActivityApi.onStart(this)
    }

    public override fun onStop() {
        super.onStop()
        mBaseActivityApi.onStop(this)
    }
}
