/*
 * Activity whose API is a launch proxy wrapping a launch implementation, both bound to this
 * activity.
 */
package com.zalnovik.library.core.ui

import com.zalnovik.library.base.MuMuActivityApi
import com.zalnovik.library.base.MuMuBaseActivity

/**
 * load sdk ui activity
 */
internal class MuMuLaunchActivity : MuMuBaseActivity() {
    override fun createBaseActivityApi(): MuMuActivityApi {
        return MuMuLaunchActivityApiProxy(this, MuMuLaunchActivityApiImpl(this))
    }
}
