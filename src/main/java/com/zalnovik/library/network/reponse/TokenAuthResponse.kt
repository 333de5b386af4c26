/*
 * Narrows the inherited data property to a nullable TokenAuthData bound to the data key.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class TokenAuthResponse : BaseResponse() {
    @Json(name = "data")
    override val data: TokenAuthData? = null
}
