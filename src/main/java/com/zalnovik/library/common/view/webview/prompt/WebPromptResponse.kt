/*
 * The JSON reply a page gets for a prompt: a code, a message and optional data, where the nested
 * types are the payloads for headers, ticket and dialog results.
 */
package com.zalnovik.library.common.view.webview.prompt

import com.zalnovik.library.common.json.Json

data class WebPromptResponse(
    @Json(name = "code") val code: Int = CODE_SUCCESS,
    @Json(name = "msg") val message: String = "",
    @Json(name = "data") var data: Any? = null
) {

    companion object {

        const val CODE_SUCCESS = 0
        const val CODE_FAIL = 1001

        /**
         * Code 0 with message "success" and no data; callers set data afterwards.
         */
        fun obtainSuccessful() = WebPromptResponse(message = "success")

    }

    data class WebTicket(
        @Json(name = "ticket") val ticket: String
    )

    data class HttpHeaders(
        /**
         * 请求头参数
         */
        @Json(name = "headers") val headers: Map<String, String>
    )

    data class DialogResult(
        /**
         * confirm  点击确定回调
         * cancel 点击取消回调
         * textLink 点击弹窗文字链接
         */
        @Json(name = "type") val type: String
    )

}
