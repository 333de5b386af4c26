/*
 * Front for all tracking calls. Events and profile updates go to the held interceptor when there
 * is one, and otherwise go straight to MuMuTrackEngine.
 */
package com.zalnovik.library.core.track

object MuMuTrackApiImpl : IMuMuTrackApi {

    /**
     * When this is non-null it takes over both track and trackUserProfile, and the engine receives
     * neither call.
     */
    private var mTrackInterceptor: IMuMuTrackApi? = null

    override fun track(name: String, params: Map<String, Any>) {
        if (mTrackInterceptor != null) {
            mTrackInterceptor?.track(name, params)
        } else {
            MuMuTrackEngine.track(name, params)
        }
    }

    override fun trackUserProfile(params: Map<String, Any>) {
        if (mTrackInterceptor != null) {
            mTrackInterceptor?.trackUserProfile(params)
        } else {
            MuMuTrackEngine.trackUserProfile(params)
        }
    }

    override fun addInterceptor(interceptor: com.zalnovik.shared.core.track.IMuMuTrackApi) {
    }
}
