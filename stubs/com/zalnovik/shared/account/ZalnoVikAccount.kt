// Stand-in for the shared library's account type (the separately shipped shared library is not
// available here).
package com.zalnovik.shared.account

data class ZalnoVikAccount(
    val uid: String,
    val token: String,
    val nickName: String
)
