/*
 * Shared envelope for the code and msg keys; subclasses override data with their own typed
 * payload.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

open class BaseResponse {

    @Json(name = "code")
    var code = 0
        private set

    @Json(name = "msg")
    var msg: String? = null
        private set

    open val data: Any? = null
}
