/*
 * Stores the last account's uid and login type as JSON in the loginRecord preference, and reads
 * that record back.
 */
package com.zalnovik.library.account

import com.zalnovik.library.common.json.Json
import com.zalnovik.library.common.json.jsonDumps
import com.zalnovik.library.common.json.jsonLoads
import com.zalnovik.library.db.prefs.MuMuPrefs

data class MuMuLoginRecord(
    @field:Json(name = "uid")
    val uid: String = "",
    @field:Json(name = "login_type")
    val loginType: Int = -1
) {

    companion object {

        fun restore(): MuMuLoginRecord? {
            // Any failure while reading or decoding is printed and turned into null.
            return try {
                jsonLoads(MuMuPrefs.getInstance().loginRecord.get(), MuMuLoginRecord::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * A null result from jsonDumps is stored as an empty string.
         */
        fun save(account: MuMuHubAccount) {
            MuMuPrefs.getInstance().loginRecord.set(
                jsonDumps(MuMuLoginRecord(account.uid, account.loginType)) ?: ""
            )
        }
    }

}
