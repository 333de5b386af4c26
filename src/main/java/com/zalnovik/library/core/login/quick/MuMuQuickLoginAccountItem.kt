/*
 * Wraps either a hub account or a shared account as one quick-login row, with mutable display
 * flags the adapter reads at bind time.
 */
package com.zalnovik.library.core.login.quick

import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.account.MuMuShareAccount

data class MuMuQuickLoginAccountItem(
    val account: MuMuHubAccount? = null,
    val shareAccount: MuMuShareAccount? = null
) {
    // Loading Status
    var isLoading: Boolean = false

    // Block
    var isBlock: Boolean = false

    var isOnline: Boolean = false

    // Last Login Hub
    var isLastLogin: Boolean = false

    /**
     * Takes the hub account first, then the shared one; with neither, this gives -1, and uid and
     * nickName give empty strings.
     */
    val loginType: Int
        get() {
            return account?.loginType ?: shareAccount?.loginType ?: -1
        }

    val uid: String
        get() {
            return account?.uid ?: shareAccount?.uid ?: ""
        }

    val nickName: String
        get() {
            return account?.nickName ?: shareAccount?.nickName ?: ""
        }

}
