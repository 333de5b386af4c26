/*
 * Sets up a WebView subclass and sends its engine callbacks to a lazily built WebViewDelegateImpl,
 * which passes them on to a caller-supplied WebViewDelegate and prompt handler. The two inner
 * clients pass most events straight through. JavaScript alerts are always cancelled, and console
 * messages are logged and then left to default handling. URLs that the delegate marks for the
 * native browser go to an ACTION_VIEW intent, both when navigation is requested and when a page
 * starts loading. Callbacks that arrive before a delegate is set are dropped, except prompts,
 * which still reach the internal prompt handler.
 */
package com.zalnovik.library.common.view.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zalnovik.library.common.Const
import com.zalnovik.library.common.view.webview.prompt.WebViewPromptApi
import com.zalnovik.library.utils.MuMuLog

class MuMuWebView : WebView {


    /**
     * The delegate is built on first use, which may be a setter call or the first engine callback.
     * The same instance holds both callbacks for the life of the view, so the setters may be
     * called at any time.
     */
    private val mDelegate by lazy {
        WebViewDelegateImpl(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        this.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // File access is turned off while JavaScript and DOM storage are on, and the compatibility
        // mode set below lets a secure page load some insecure subresources.
        this.settings.allowUniversalAccessFromFileURLs = false
        this.settings.allowFileAccess = false
        this.settings.defaultTextEncodingName = "UTF-8"
        this.settings.domStorageEnabled = true
        this.settings.cacheMode = WebSettings.LOAD_DEFAULT
        this.settings.javaScriptEnabled = true
        this.webChromeClient = MuMuChromeClient()
        this.webViewClient = MuMuWebViewClient()
        this.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        if (Const.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // The marker is appended to the engine's own user agent rather than replacing it, so the
        // default browser tokens remain.
        val defaultUA = settings.userAgentString
        settings.userAgentString = "$defaultUA Android/MuMu_EASEBAR"

    }

    /**
     * @param delegate WebViewDelegate
     */
    fun setDelegateCallback(delegate: WebViewDelegate?) {
        mDelegate.setDelegateCallback(delegate)
    }

    /**
     * promptCallback 自定义 WebView prompt()
     *
     * @param promptCallback WebViewPromptApi
     */
    fun setPromptCallback(promptCallback: WebViewPromptApi?) {
        mDelegate.setPromptCallback(promptCallback)
    }

    fun judgeCTProblem() {
    }

    inner class MuMuChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            MuMuLog.d("MuMuWebView onProgressChanged: $newProgress")
            mDelegate.onProgressChanged(view, newProgress)
        }

        /**
         * The delegate's answer is returned as is: true means the prompt was answered there, false
         * lets the engine show its default dialog.
         */
        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            MuMuLog.d("MuMuWebView onJsPrompt message: $message")
            return mDelegate.onJsPrompt(view, url, message, defaultValue, result)
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            MuMuLog.d("MuMuWebView onJsAlert message: $message")
            // Cancelling resolves the script's alert call, and returning true keeps the engine
            // from drawing its own dialog.
            result.cancel() //禁止Js Alert
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            MuMuLog.d("MuMuWebView onConsoleMessage : ${consoleMessage.message()}")
            // Returning false keeps the engine's default console handling after this log line.
            return false
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            mDelegate.onReceivedTitle(view, title)
        }
    }

    inner class MuMuWebViewClient : WebViewClient() {
        /**
         * The form data is always resent without asking, so reloading a POST result repeats the
         * submission.
         */
        override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message) {
            resend.sendToTarget()
        }

        /**
         * super runs first. When the delegate claims the URL, loading stops and the delegate never
         * gets onPageStarted for it. This catches URLs that skip shouldOverrideUrlLoading, such as
         * one passed to loadUrl.
         */
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (mDelegate.shouldOpenInNativeBrowser(url)) {
                view.stopLoading()
                openLinkInNativeBrowser(url)
            } else {
                mDelegate.onPageStarted(view, url, favicon)
            }
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            mDelegate.onPageFinished(view, url)
        }

        /**
         * Native-browser URLs are consumed first. Otherwise the delegate may claim the URL, and if
         * it does not, the base client's answer decides whether the view loads it.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (mDelegate.shouldOpenInNativeBrowser(url)) {
                openLinkInNativeBrowser(url)
                true
            } else {
                mDelegate.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(
                    view,
                    url
                )
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            mDelegate.onReceivedError(view, request, error)
            judgeCTProblem()
        }

        /**
         * Nothing happens for a null or empty URL, a context that is not an Activity, or a
         * finishing Activity. In those cases a load stopped in onPageStarted stays stopped.
         */
        fun openLinkInNativeBrowser(url: String?) {
            val context = this@MuMuWebView.context
            val activity =
                if (context is Activity) context else null
            if (!TextUtils.isEmpty(url) && activity != null && !activity.isFinishing) {
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // Only a missing handler app is caught; the link is then dropped.
                    e.printStackTrace()
                }
            }
        }
    }


}
