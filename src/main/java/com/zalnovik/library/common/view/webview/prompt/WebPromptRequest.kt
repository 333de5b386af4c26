/*
 * Data shapes for requests sent from page scripts, mapped to JSON keys by the Json annotations,
 * plus string constants for their action and status values. Every field has a default, so each
 * class can be constructed without arguments.
 */
package com.zalnovik.library.common.view.webview.prompt

import com.zalnovik.library.common.json.Json

class WebPromptRequest(
    @Json(name = "scheme") val scheme: String = "",
    @Json(name = "action") val action: String = ""
) {

    /**
     * Possible values of the action field.
     */
    object ACTION {
        const val ACTION_GET_TICKET = "getTicket"
        const val ACTION_GET_HEADERS = "getHeaderParams"

        const val ACTION_HANDLE_URI = "onHandleUri"
        const val ACTION_SYNC_CLIENT_STATUS = "syncClientStatus"
        const val ACTION_SHOW_DIALOG = "showDialog"
        const val ACTION_HIDE_DIALOG = "hideDialog"
        const val ACTION_ON_CLOSE = "onClose"
        const val ACTION_RENDER_FINISH = "sendRenderFinishEvent"
    }

    object STATUS {
        const val STATUS_PAYMENT = "paymentResult"
    }

    data class ClientStatusData constructor(
        @Json(name = "status") val status: String = "",
        @Json(name = "success") val success: Boolean = false,
    )

    /**
     * The JSON key channel_num fills payChannelNum, which is -1 when the object is built without
     * it.
     */
    data class PageSize constructor(
        @Json(name = "channel_num") val payChannelNum: Int = -1,
    )

    /**
     * The URL arrives under the generic key arg1, not url.
     */
    data class HandleUriData constructor(
        @Json(name = "arg1") val url: String? = "",
    )

    /**
     * All fields are nullable and null by default. on_success and on_failure fill successCallback
     * and failureCallback.
     */
    data class DialogData constructor (
        @Json(name = "title") val title: String? = null,
        @Json(name = "message") val message: String? = null,
        @Json(name = "confirm") val confirm: String? = null,
        @Json(name = "cancel") val cancel: String? = null,
        @Json(name = "tips") val tips: DialogTips? = null,
        @Json(name = "on_success") val successCallback: String? = null,
        @Json(name = "on_failure") val failureCallback: String? = null
    ) {

        data class DialogTips constructor(
            @Json(name = "text") val text: String? = null,
            @Json(name = "url") val url: String? = null
        )
    }

}
