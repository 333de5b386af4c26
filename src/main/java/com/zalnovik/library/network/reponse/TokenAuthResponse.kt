package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class TokenAuthResponse : BaseResponse() {
    @Json(name = "data")
    private var data: TokenAuthData? = null

    /**
     * Null when "data" was never assigned; check before using the token.
     */
    override fun getData(): TokenAuthData? {
        return data
    }
}
