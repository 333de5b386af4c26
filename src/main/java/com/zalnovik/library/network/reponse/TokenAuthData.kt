/*
 * Maps the token, user_id and nickname JSON keys onto read-only string fields, each empty by
 * default.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class TokenAuthData(

    @Json(name = "token")
    @JvmField
    val token: String = "",

    @Json(name = "user_id")
    @JvmField
    val uid: String = "",

    @Json(name = "nickname")
    @JvmField
    val nickname: String = ""

)
