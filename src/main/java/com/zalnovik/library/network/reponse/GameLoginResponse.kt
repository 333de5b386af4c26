/*
 * Overrides the inherited data property as a nullable GameLoginData read from the data key.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class GameLoginResponse: BaseResponse() {
    @Json(name = "data")
    override val data: GameLoginData? = null
}
