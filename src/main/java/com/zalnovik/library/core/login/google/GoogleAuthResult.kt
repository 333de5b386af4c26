/*
 * Holds a Google sign-in outcome parsed from JSON; status 0 counts as success, and -1, the
 * default, as cancel.
 */
package com.zalnovik.library.core.login.google

import com.zalnovik.library.common.json.Json

data class GoogleAuthResult(
    @Json(name = "auth_status")
    val status: Int = -1,

    @Json(name = "google_token")
    val token: String? = null
) {
    fun isSuccess(): Boolean {
        return status == 0
    }

    fun isCancel(): Boolean {
        return status == -1
    }
}
