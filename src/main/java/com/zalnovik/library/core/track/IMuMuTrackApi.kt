/*
 * Declares the tracking surface: named events with a parameter map, user-profile updates, and
 * interceptor registration.
 */
package com.zalnovik.library.core.track

interface IMuMuTrackApi {

    /**
     * 打点
     */
    fun track(name: String, params: Map<String, Any>)

    /**
     * UserProfile
     */
    fun trackUserProfile(params: Map<String, Any>)

    /**
     * 增加拦截
     */
    fun addInterceptor(interceptor: com.zalnovik.shared.core.track.IMuMuTrackApi)
}
