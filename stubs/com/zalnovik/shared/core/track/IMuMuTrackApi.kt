// Stand-in for the shared library's tracking interface (the separately shipped shared library is
// not available here).
package com.zalnovik.shared.core.track

interface IMuMuTrackApi {

    fun track(name: String, params: Map<String, Any>)

    fun trackUserProfile(params: Map<String, Any>)

    fun addInterceptor(interceptor: IMuMuTrackApi)
}
