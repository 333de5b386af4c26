package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class OrderCreateResponse : BaseResponse() {
    @Json(name = "data")
    private var data: OrderCreateData? = null

    /**
     * Typed accessor for the "data" field; null if it was never assigned.
     */
    override fun getData(): OrderCreateData? {
        return data
    }
}
