package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class OAuthReqResponse: BaseResponse() {
    @Json(name = "data")
    private var data: OAuthReqData? = null

    /**
     * Override narrows the return type; null when "data" was never set.
     */
    override fun getData(): OAuthReqData? {
        return data
    }

}
