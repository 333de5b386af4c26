// Stand-in for the shared library's init parameters (the separately shipped shared library is not
// available here).
package com.zalnovik.shared.params

class MuMuInitParams {
    var appId: String? = null

    var appKey: String? = null

    var enableLogcat = false

    var enableFloatingBall = true

    override fun toString(): String {
        return "MuMuInitParams(appId=$appId, appKey=$appKey, enableLogcat=$enableLogcat, enableFloatingBall=$enableFloatingBall)"
    }
}
