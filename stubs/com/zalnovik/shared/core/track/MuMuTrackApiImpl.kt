// Stand-in for the shared library's tracker (the separately shipped shared library is not available
// here): it hands every event to the interceptors added to it.
package com.zalnovik.shared.core.track

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object MuMuTrackApiImpl : IMuMuTrackApi {

    private const val TAG = "MuMuSharedTrack"

    private val mInterceptors: MutableList<IMuMuTrackApi> = CopyOnWriteArrayList()

    override fun track(name: String, params: Map<String, Any>) {
        Log.i(TAG, "track - name: $name, params: $params")
        mInterceptors.forEach { it.track(name, params) }
    }

    override fun trackUserProfile(params: Map<String, Any>) {
        Log.i(TAG, "trackUserProfile - params: $params")
        mInterceptors.forEach { it.trackUserProfile(params) }
    }

    override fun addInterceptor(interceptor: IMuMuTrackApi) {
        mInterceptors.add(interceptor)
    }
}
