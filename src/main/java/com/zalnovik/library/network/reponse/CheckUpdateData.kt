/*
 * Update-check payload: the need_update flag, false by default, plus optional update_info details.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class CheckUpdateData(
    @JvmField
    @Json(name = "need_update")
    val needUpdate: Boolean = false,

    @JvmField
    @Json(name = "update_info")
    val updateInfo: CheckUpdateInfo? = null,
)
