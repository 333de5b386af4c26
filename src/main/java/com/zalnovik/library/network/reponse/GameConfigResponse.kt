/*
 * Response envelope whose data key is read as GameConfigData.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class GameConfigResponse : BaseResponse() {
    @Json(name = "data")
    override val data: GameConfigData? = null
}
