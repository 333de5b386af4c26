/*
 * Device init payload carrying device_id and device_key strings, both empty by default.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class DeviceInitData(
    @JvmField
    @Json(name = "device_id")
    val deviceId: String = "",

    @JvmField
    @Json(name = "device_key")
    val deviceKey: String = ""
)
