/*
 * Narrows the inherited data property to a nullable HubLoginData bound to the data key.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class HubLoginResponse: BaseResponse() {
    @Json(name = "data")
    override val data: HubLoginData? = null
}
