/*
 * Maps the auth_url and state JSON keys onto two string fields, both empty by default.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class OAuthReqData(
    @Json(name = "auth_url")
    @JvmField
    val oauthUrl: String = "",

    @Json(name = "state")
    @JvmField
    val oauthState: String = ""
)
