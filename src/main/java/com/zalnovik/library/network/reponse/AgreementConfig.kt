/*
 * Holds the agreement texts read from the privacy_policy, user_agreement and verify_failure JSON
 * keys, each defaulting to null.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class AgreementConfig(
    @JvmField
    @Json(name = "privacy_policy")
    val privacyPolicy: String? = null,

    @JvmField
    @Json(name = "user_agreement")
    val userAgreement: String? = null,

    @JvmField
    @Json(name = "verify_failure")
    val verifyFailure: String? = null,
)
