/*
 * Sits between MuMuWebView's clients and two optional callbacks: a WebViewDelegate that receives
 * page events and a WebViewPromptApi used by the internal prompt handler. Each event method
 * forwards only when a delegate is set, and the Boolean queries answer false otherwise, so the
 * view falls back to its default behaviour. Prompts go to the internal handler first and reach the
 * delegate only if the handler declines.
 */
package com.zalnovik.library.common.view.webview

import android.content.Context
import android.graphics.Bitmap
import android.webkit.JsPromptResult
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.zalnovik.library.common.view.webview.prompt.WebViewJsPromptHandler
import com.zalnovik.library.common.view.webview.prompt.WebViewPromptApi

class WebViewDelegateImpl(context: Context) : WebViewDelegate {

    /**
     * Replaced wholesale by setDelegateCallback; setting null turns forwarding off.
     */
    private var mDelegateCallback: WebViewDelegate? = null

    private var mPromptCallback: WebViewPromptApi? = null

    /**
     * Built with the view's context when this object is created, which the view does lazily.
     */
    private val jsPromptHandler = WebViewJsPromptHandler(context)

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        // The handler gets the current prompt callback on every call, so a callback set later
        // takes effect at the next prompt. If neither side handles the prompt, false lets the
        // engine show its default prompt dialog.
        if (jsPromptHandler.onJsPrompt(view, url, message, defaultValue, result, mPromptCallback)) {
            return true
        } else if (mDelegateCallback != null) {
            return mDelegateCallback!!.onJsPrompt(view, url, message, defaultValue, result)
        }
        return false
    }

    override fun onPageFinished(webview: WebView?, url: String?) {
        if (mDelegateCallback != null) {
            mDelegateCallback!!.onPageFinished(webview, url)
        }
    }

    override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {
        if (mDelegateCallback != null) {
            mDelegateCallback!!.onPageStarted(webview, url, favicon)
        }
    }

    override fun onProgressChanged(webview: WebView?, newProgress: Int) {
        if (mDelegateCallback != null) {
            mDelegateCallback!!.onProgressChanged(webview, newProgress)
        }
    }

    override fun onReceivedError(
        webview: WebView?,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        if (mDelegateCallback != null) {
            mDelegateCallback!!.onReceivedError(webview, request, error)
        }
    }

    override fun onReceivedTitle(webview: WebView?, title: String?) {
        if (mDelegateCallback != null) {
            mDelegateCallback!!.onReceivedTitle(webview, title)
        }
    }


    fun setDelegateCallback(delegate: WebViewDelegate?) {
        mDelegateCallback = delegate
    }

    fun setPromptCallback(promptCallback: WebViewPromptApi?) {
        mPromptCallback = promptCallback
    }

    /**
     * Defaulting to false keeps every URL inside the view until a delegate opts it out.
     */
    override fun shouldOpenInNativeBrowser(url: String?): Boolean {
        return if (mDelegateCallback != null) {
            mDelegateCallback!!.shouldOpenInNativeBrowser(url)
        } else false
    }

    override fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean {
        return if (mDelegateCallback != null) {
            mDelegateCallback!!.shouldOverrideUrlLoading(webview, url)
        } else false

    }



}
