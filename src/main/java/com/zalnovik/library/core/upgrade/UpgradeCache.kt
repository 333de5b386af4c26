/*
 * Stores the url and md5 of the last installed upgrade as JSON in preferences. download loads it
 * with get and compares it with isCache to decide whether the APK on disk can be reused.
 */
package com.zalnovik.library.core.upgrade

import com.zalnovik.library.common.json.Json
import com.zalnovik.library.common.json.jsonDumps
import com.zalnovik.library.common.json.jsonLoads
import com.zalnovik.library.db.prefs.MuMuPrefs
import com.zalnovik.library.utils.MuMuLog

data class UpgradeCache(
    @Json(name = "url")
    var mUrl: String = "",
    @Json(name = "md5")
    var mMd5: String = ""
) {
    fun get() {
        val value = MuMuPrefs.getInstance().upgradeCache.get()
        MuMuLog.d("UpgradeCache get: $value")
        // If jsonLoads yields null, the fields keep their current values.
        jsonLoads(value, UpgradeCache::class.java)?.let {
            mUrl = it.mUrl
            mMd5 = it.mMd5
        }
    }

    fun isCache(url: String, md5: String): Boolean {
        MuMuLog.d("UpgradeCache isCache: mUrl=$mUrl, mMd5=$mMd5, url=$url, md5=$md5")
        return mUrl == url && mMd5 == md5
    }

    fun save() {
        // A null dump is stored as an empty string.
        val value = jsonDumps(this) ?: ""
        MuMuLog.d("UpgradeCache save: $value")
        MuMuPrefs.getInstance().upgradeCache.set(value)
    }
}
