/*
 * Activity whose behaviour comes from its API object, a dispatch proxy that wraps a dispatch
 * implementation, both bound to this activity.
 */
package com.zalnovik.library.core.ui

import com.zalnovik.library.base.MuMuActivityApi
import com.zalnovik.library.base.MuMuBaseActivity

/**
 * load sdk ui activity
 */
internal class MuMuDispatchActivity : MuMuBaseActivity() {
    override fun createBaseActivityApi(): MuMuActivityApi {
        return MuMuDispatchActivityApiProxy(
            this,
            MuMuDispatchActivityApiImpl(this)
        )
    }
}
