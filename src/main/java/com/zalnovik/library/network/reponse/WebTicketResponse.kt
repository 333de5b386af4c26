package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class WebTicketResponse: BaseResponse() {
    @Json(name = "data")
    private var data: WebTicketData? = null

    /**
     * Narrowed override of the base getter; null if "data" was never set.
     */
    override fun getData(): WebTicketData? {
        return data
    }
}
