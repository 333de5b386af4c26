package com.zalnovik.library.account

/**
 * MuMu账号对象，这是共享给SDK外部的用户信息。
 */
data class MuMuShareAccount(
    val uid: String = "",
    var nickName: String = "",
    val platformToken: String = "",
    var loginType: Int = 0,
    var bindGoogle: String = "",
    var bindEmail: String = "",
)
