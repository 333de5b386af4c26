/*
 * Callback contract that MuMuWebView's clients feed through WebViewDelegateImpl. Returning true
 * from shouldOpenInNativeBrowser sends the URL to an external app instead of the view.
 */
package com.zalnovik.library.common.view.webview

import android.graphics.Bitmap
import android.webkit.JsPromptResult
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * MuMuWebView delegate of implementation
 */
interface WebViewDelegate {

    fun onProgressChanged(webview: WebView?, newProgress: Int)

    fun onReceivedTitle(webview: WebView?, title: String?)

    fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean

    fun shouldOpenInNativeBrowser(url: String?): Boolean

    fun onReceivedError(webview: WebView?, request: WebResourceRequest, error: WebResourceError)

    fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?)

    fun onPageFinished(webview: WebView?, url: String?)

    /**
     * Reached only when the internal prompt handler declines the prompt.
     */
    fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?,
    ): Boolean
}
