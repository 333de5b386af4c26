package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class OAuthQueryResponse: BaseResponse() {
    @Json(name = "data")
    private var data: OAuthQueryData? = null

    /**
     * Returns null unless "data" was assigned; check before reading status.
     */
    override fun getData(): OAuthQueryData? {
        return data
    }
}
