/*
 * Holds an account built from a hub login plus game-side credentials, and converts it to and from
 * bytes through the project's JSON helpers. Fields carrying @Json names map to those keys, while
 * sdkUid, sdkToken and isLogin carry no name annotation. obtain builds a fresh account from both
 * login responses, and update copies newer game credentials into an existing one.
 */
package com.zalnovik.library.account

import com.zalnovik.library.common.json.Json
import com.zalnovik.library.network.reponse.GameLoginData
import com.zalnovik.library.network.reponse.HubLoginData

data class MuMuHubAccount(
    @field:Json(name = "uid")
    val uid: String = "",
    @field:Json(name = "nickname")
    var nickName: String = "",
    @field:Json(name = "token")
    val token: String = "",
    @field:Json(name = "login_type")
    var loginType: Int = 0,
    @field:Json(name = "bind_google")
    var bindGoogle: String = "",
    @field:Json(name = "bind_email")
    var bindEmail: String = "",
    @field:Json(name = "prior_login")
    var priorLogin: Boolean = false,
    var sdkUid: String = "",
    var sdkToken: String = "",
    var isLogin: Boolean = false
) {

    /**
     * Values stored in loginType; the default of 0 matches neither constant.
     */
    object LoginType {
        const val EMAIL: Int = 1000
        const val GOOGLE: Int = 1001
    }

    companion object {

        @JvmStatic
        fun jsonDumps(account: MuMuHubAccount): ByteArray? {
            // Qualified so the top-level helper is called, not this member
            return com.zalnovik.library.common.json.jsonDumps(account)?.toByteArray()
        }

        @JvmStatic
        fun jsonLoads(bytes: ByteArray?): MuMuHubAccount? {
            if (bytes == null) {
                return null
            }
            // Kotlin's String(ByteArray) and toByteArray() both default to UTF-8, so bytes from
            // jsonDumps decode back unchanged.
            return com.zalnovik.library.common.json.jsonLoads(String(bytes), MuMuHubAccount::class.java)
        }

        /**
         * Fields not passed here keep their defaults: loginType 0, empty bind values, and
         * priorLogin and isLogin false.
         */
        fun obtain(hubLoginData: HubLoginData, gameLoginData: GameLoginData): MuMuHubAccount {
            return MuMuHubAccount(
                uid = hubLoginData.uid,
                nickName = gameLoginData.nickName,
                token = hubLoginData.token,
                sdkUid = gameLoginData.gameUid,
                sdkToken = gameLoginData.gameToken
            )
        }

        /**
         * Mutates and returns the same instance, leaving uid, token and loginType untouched.
         */
        fun update(account: MuMuHubAccount, gameLoginData: GameLoginData): MuMuHubAccount {
            account.sdkUid = gameLoginData.gameUid
            account.sdkToken = gameLoginData.gameToken
            account.nickName = gameLoginData.nickName
            return account
        }
    }
}
