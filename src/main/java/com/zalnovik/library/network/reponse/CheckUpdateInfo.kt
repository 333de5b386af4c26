/*
 * Describes an available update through its url, md5, size and tips keys, defaulting to empty
 * strings and zero.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class CheckUpdateInfo(
    @JvmField
    @Json(name = "url")
    val url: String = "",

    @JvmField
    @Json(name = "md5")
    val md5: String = "",

    @JvmField
    @Json(name = "size")
    val size: Long = 0,

    @JvmField
    @Json(name = "tips")
    val tips: String = "",
)
