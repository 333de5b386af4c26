/*
 * Sends each activity lifecycle callback either to an implementation from the shared library or to
 * the local mActivityApi, and falls back to the local one if the shared call throws. The subclass
 * builds the shared implementation through createActivityApiImpl, lazily, the first time a
 * callback needs it. isUseSharedLibrary is worked out once, from LocalConfig and whether that
 * build succeeded, and is not checked again afterwards. All overrides follow the same three-branch
 * pattern, so a new callback must copy it. On fallback the shared implementation may already have
 * done part of its work before the local one runs.
 */
package com.zalnovik.library.proxy

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.zalnovik.library.base.MuMuActivityApi
import com.zalnovik.library.common.LocalConfig

abstract class MuMuBaseActivityApiProxy(activity: Activity, val mActivityApi: MuMuActivityApi) :
    MuMuActivityApi {
    /**
     * The default lazy is synchronized and keeps the constructor's activity reachable until first
     * use. Any Throwable from the subclass factory becomes null, which turns the shared path off
     * instead of crashing the callback.
     */
    private val mSharedActivityApi: com.zalnovik.shared.base.MuMuActivityApi? by lazy {
        try {
            createActivityApiImpl(activity)
        } catch (e: Throwable) {
            null
        }
    }
    /**
     * Because && short-circuits, the shared implementation is never built when LocalConfig reports
     * the shared library disabled. Reading this value is what first triggers mSharedActivityApi.
     * An exception from LocalConfig gives false, so callbacks go local.
     */
    private val isUseSharedLibrary by lazy {
        try {
            LocalConfig.isEnabledSharedLibrary() && mSharedActivityApi != null
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Runs at most once, from the lazy initializer above, during the first lifecycle callback made
     * while the shared library is enabled. Returning null or throwing selects mActivityApi for the
     * life of this proxy.
     */
    abstract fun createActivityApiImpl(activity: Activity): com.zalnovik.shared.base.MuMuActivityApi?

    override fun finish(activity: Activity): Boolean {
        return if (isUseSharedLibrary) {
            try {
                // The !! cannot fail here: isUseSharedLibrary is only true when mSharedActivityApi
                // was non-null, and neither lazy value changes once computed.
                mSharedActivityApi!!.finish(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                // When the shared call throws, the local result is returned instead, so the caller
                // always gets a Boolean from one of the two implementations.
                mActivityApi.finish(activity)
            }
        } else mActivityApi.finish(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onActivityResult(requestCode, resultCode, data, activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onActivityResult(requestCode, resultCode, data, activity)
            }
        } else mActivityApi.onActivityResult(requestCode, resultCode, data, activity)
    }

    override fun onBackPressed(activity: Activity): Boolean {
        return if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onBackPressed(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onBackPressed(activity)
            }
        } else mActivityApi.onBackPressed(activity)
    }

    override fun onConfigurationChanged(newConfig: Configuration, activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onConfigurationChanged(newConfig, activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onConfigurationChanged(newConfig, activity)
            }
        } else mActivityApi.onConfigurationChanged(newConfig, activity)
    }

    override fun onCreate(savedInstanceState: Bundle?, activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                // If the shared onCreate throws midway, the local onCreate runs on the same
                // activity. Any views or state the shared code already set up stay in place.
                mSharedActivityApi!!.onCreate(savedInstanceState, activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onCreate(savedInstanceState, activity)
            }
        } else mActivityApi.onCreate(savedInstanceState, activity)
    }

    override fun onDestroy(activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onDestroy(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onDestroy(activity)
            }
        } else mActivityApi.onDestroy(activity)
    }

    override fun onLowMemory(activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onLowMemory(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onLowMemory(activity)
            }
        } else mActivityApi.onLowMemory(activity)
    }

    override fun onNewIntent(intent: Intent?, activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onNewIntent(intent, activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onNewIntent(intent, activity)
            }
        } else mActivityApi.onNewIntent(intent, activity)
    }

    override fun onPause(activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onPause(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onPause(activity)
            }
        } else mActivityApi.onPause(activity)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle, activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onRestoreInstanceState(savedInstanceState, activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onRestoreInstanceState(savedInstanceState, activity)
            }
        } else mActivityApi.onRestoreInstanceState(savedInstanceState, activity)
    }

    override fun onResume(activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onResume(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onResume(activity)
            }
        } else mActivityApi.onResume(activity)
    }

    override fun onSaveInstanceState(outState: Bundle, activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                // A shared implementation that fails partway may leave entries in outState, and
                // the local fallback then writes into that same Bundle.
                mSharedActivityApi!!.onSaveInstanceState(outState, activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onSaveInstanceState(outState, activity)
            }
        } else mActivityApi.onSaveInstanceState(outState, activity)
    }

    override fun onStart(activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onStart(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onStart(activity)
            }
        } else mActivityApi.onStart(activity)
    }

    override fun onStop(activity: Activity) {
        if (isUseSharedLibrary) {
            try {
                mSharedActivityApi!!.onStop(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                mActivityApi.onStop(activity)
            }
        } else mActivityApi.onStop(activity)
    }
}
