/*
 * Game config payload: the enable_shared_library flag, false by default, and an optional nested
 * AgreementConfig.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class GameConfigData(
    @JvmField
    @Json(name = "enable_shared_library")
    val enableSharedLibrary: Boolean = false,

    @JvmField
    @Json(name = "agreement_config")
    val agreementConfig: AgreementConfig? = null
)
