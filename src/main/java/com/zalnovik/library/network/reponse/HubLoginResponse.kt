package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class HubLoginResponse: BaseResponse() {
    @Json(name = "data")
    private var data: HubLoginData? = null

    /**
     * Narrows the base return type; null when "data" was never assigned.
     */
    override fun getData(): HubLoginData? {
        return data
    }

}
