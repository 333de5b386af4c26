/*
 * Exposes only game-side credentials: obtain copies sdkUid, sdkToken and nickName, not the hub uid
 * or token.
 */
package com.zalnovik.library.account

data class ZalnoVikAccount(
    val uid: String,
    val token: String,
    val nickName: String
) {
    companion object {
        fun obtain(account: MuMuHubAccount): ZalnoVikAccount {
            return ZalnoVikAccount(account.sdkUid, account.sdkToken, account.nickName)
        }
    }
}
