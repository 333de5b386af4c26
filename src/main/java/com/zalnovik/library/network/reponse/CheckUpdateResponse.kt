/*
 * Response envelope whose data key is read as a CheckUpdateData payload.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

class CheckUpdateResponse : BaseResponse() {

    @Json(name = "data")
    override val data: CheckUpdateData? = null
}
