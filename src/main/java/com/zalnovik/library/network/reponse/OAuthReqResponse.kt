/*
 * Narrows the inherited data property to a nullable OAuthReqData bound to the data key.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class OAuthReqResponse: BaseResponse() {
    @Json(name = "data")
    override val data: OAuthReqData? = null
}
