/*
 * Response envelope that leaves the data key untyped, as Any.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class DefaultResponse : BaseResponse() {
    @Json(name = "data")
    override val data: Any? = null
}
