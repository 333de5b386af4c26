/*
 * Holds an id_token string and an integer status, which is compared against three status constants
 * and defaults to the waiting code.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class OAuthQueryData(

    @Json(name = "id_token")
    @JvmField
    val token: String = "",

    @Json(name = "status")
    @JvmField
    val status: Int = STATUS_WAITING

) {
    companion object {
        const val STATUS_WAITING = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_FAILED = 3
    }

    fun isFailed(): Boolean {
        return status == STATUS_FAILED
    }

    /**
     * True only for status 1, so success (2) or an unknown code returns false here and from
     * isFailed.
     */
    fun isWaiting(): Boolean {
        return status == STATUS_WAITING
    }
}
