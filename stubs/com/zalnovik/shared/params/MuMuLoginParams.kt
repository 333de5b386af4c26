// Stand-in for the shared library's login parameters (the separately shipped shared library is not
// available here).
package com.zalnovik.shared.params

class MuMuLoginParams {
    var autoLogin: Boolean? = null

    override fun toString(): String {
        return "MuMuLoginParams(autoLogin=$autoLogin)"
    }
}
