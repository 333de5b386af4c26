/*
 * Overrides the inherited data property as a nullable WebTicketData read from the data key.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class WebTicketResponse: BaseResponse() {
    @Json(name = "data")
    override val data: WebTicketData? = null
}
