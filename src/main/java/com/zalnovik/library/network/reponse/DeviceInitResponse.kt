/*
 * Response envelope whose data key is read as DeviceInitData.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class DeviceInitResponse : BaseResponse() {
    @Json(name = "data")
    override val data: DeviceInitData? = null
}
