/*
 * Empty implementations of every WebViewPromptApi callback, so subclasses override only what they
 * need.
 */
package com.zalnovik.library.common.view.webview.prompt

open class WebViewPromptAdapter : WebViewPromptApi {

    override fun onClosePage() {}

    override fun onPaymentComplete(isSucceed: Boolean) {}

    override fun onPageLoadComplete(payChannelNum: Int) {}

}
