/*
 * Overrides the inherited data property as a nullable OAuthQueryData read from the data key.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class OAuthQueryResponse: BaseResponse() {
    @Json(name = "data")
    override val data: OAuthQueryData? = null
}
