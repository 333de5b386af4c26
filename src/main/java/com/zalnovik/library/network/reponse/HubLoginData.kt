/*
 * Maps the user_id, nickname, token and google_email JSON keys onto read-only string fields, each
 * empty by default; @JvmField lets Java read them as plain fields.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class HubLoginData(
    @Json(name = "user_id")
    @JvmField
    val uid: String = "",

    @Json(name = "nickname")
    @JvmField
    val nickname: String = "",

    @Json(name = "token")
    @JvmField
    val token: String = "",

    @Json(name = "google_email")
    @JvmField
    val googleEmail: String = ""
)
