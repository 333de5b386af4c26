/*
 * Overrides the inherited data property as a nullable OrderCreateData read from the data key.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class OrderCreateResponse : BaseResponse() {
    @Json(name = "data")
    override val data: OrderCreateData? = null
}
