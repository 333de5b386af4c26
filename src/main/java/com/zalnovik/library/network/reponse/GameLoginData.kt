/*
 * Maps the game_user_id, game_user_token and nickname JSON keys onto read-only string fields, each
 * defaulting to an empty string.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class GameLoginData(
    @Json(name = "game_user_id")
    @JvmField
    val gameUid: String = "",

    @Json(name = "game_user_token")
    @JvmField
    val gameToken: String = "",

    @Json(name = "nickname")
    @JvmField
    val nickName: String = ""

)
