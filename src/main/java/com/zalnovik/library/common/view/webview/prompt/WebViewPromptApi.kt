/*
 * Events the prompt handler forwards: page close, payment result, render completion.
 */
package com.zalnovik.library.common.view.webview.prompt

interface WebViewPromptApi {

    fun onClosePage()

    fun onPaymentComplete(isSucceed: Boolean)

    fun onPageLoadComplete(payChannelNum: Int)

}
