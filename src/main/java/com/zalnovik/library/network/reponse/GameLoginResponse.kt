package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class GameLoginResponse: BaseResponse() {
    @Json(name = "data")
    private var data: GameLoginData? = null

    /**
     * Null until the "data" field is assigned; callers must check.
     */
    override fun getData(): GameLoginData? {
        return data
    }
}
