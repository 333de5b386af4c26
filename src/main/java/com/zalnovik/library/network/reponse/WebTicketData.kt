/*
 * Wraps the single ticket string from the JSON payload, empty by default.
 */
package com.zalnovik.library.network.reponse

import com.zalnovik.library.common.json.Json

data class WebTicketData(
    @Json(name = "ticket")
    @JvmField
    val ticket: String = ""
)
