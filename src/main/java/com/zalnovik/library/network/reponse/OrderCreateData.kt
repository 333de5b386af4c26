/*
 * Maps the sdk_order_id and cashier_url JSON keys onto read-only string fields that default to
 * empty strings.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class OrderCreateData(
    @Json(name = "sdk_order_id")
    @JvmField
    val orderId: String = "",

    @Json(name = "cashier_url")
    @JvmField
    val cashierUrl: String = ""

)
