package com.zalnovik.library.common.view.webview

import android.graphics.Bitmap
import android.webkit.JsPromptResult
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Leaves every page event to the WebView: nothing opens in a native browser, no URL is
 * overridden and no prompt is taken.
 */
open class WebViewDelegateAdapter : WebViewDelegate {

    override fun onProgressChanged(webview: WebView?, newProgress: Int) {}

    override fun onReceivedTitle(webview: WebView?, title: String?) {}

    override fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean = false

    override fun shouldOpenInNativeBrowser(url: String?): Boolean = false

    override fun onReceivedError(webview: WebView?, request: WebResourceRequest, error: WebResourceError) {}

    override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {}

    override fun onPageFinished(webview: WebView?, url: String?) {}

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?,
    ): Boolean = false
}
