/*
 * Answers requests that a web page sends through the JavaScript prompt channel. The prompt text is
 * parsed as a JSON request, and its action picks a branch. Each branch replies by confirming the
 * JsPromptResult with a serialized WebPromptResponse. Page events go to a WebViewPromptApi
 * callback, while dialog clicks reach the page later through named JavaScript functions. The only
 * state kept across calls is the last shown dialog.
 */
package com.zalnovik.library.common.view.webview.prompt

import android.app.Dialog
import android.content.Context
import android.webkit.JsPromptResult
import android.webkit.WebView

import com.zalnovik.library.common.json.jsonDumps
import com.zalnovik.library.common.json.jsonLoads
import com.zalnovik.library.core.ui.dialog.MuMuCommonDialog
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.client.HeadersInterceptor
import com.zalnovik.library.utils.MuMuLog
import com.zalnovik.library.utils.MuMuUriHandler

import java.lang.ref.WeakReference

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class WebViewJsPromptHandler(
    private val mContext: Context
) {

    /**
     * Held weakly so the handler does not keep a dismissed dialog alive; it tracks at most the
     * newest dialog from ACTION_SHOW_DIALOG.
     */
    private var mDialogCache: WeakReference<Dialog>? = null

    /**
     * Calls a page function by name with one raw argument string, e.g. "onResult" with
     * {"type":"confirm"} runs onResult({"type":"confirm"}); the result is only logged.
     */
    private fun runJs(webView: WebView?, jsFunction: String, args: String = "") {
        val runJs = "$jsFunction($args)"
        webView?.evaluateJavascript(runJs) {
            MuMuLog.d("WebViewJsPromptHandler runJs $runJs result: $it")
        }
    }

    /**
     * Returns true on every path, so the WebView treats the prompt as handled; each branch
     * confirms the result, either at once or, for tickets, when the request ends.
     */
    fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?,
        promptCallback: WebViewPromptApi?
    ): Boolean {
        MuMuLog.d("WebViewJsPromptHandler onJsPrompt message: $message")
        try {
            val prompt = message.jsonLoads<WebPromptRequest>()
            // The data field is read as text and parsed again per action; a null or non-JSON
            // message, or one without a data key, throws here and ends in the outer catch.
            val promptData = JSONObject(message ?: "").getString("data")
            when (prompt?.action) {
                WebPromptRequest.ACTION.ACTION_GET_HEADERS -> {
                    val headers = mutableMapOf<String, String>()
                    HeadersInterceptor.putCommonHeaders(headers)
                    val responseData = WebPromptResponse.HttpHeaders(headers)
                    val responseBody = WebPromptResponse.obtainSuccessful()
                    responseBody.data = responseData
                    result?.confirm(responseBody.jsonDumps())
                    return true
                }

                WebPromptRequest.ACTION.ACTION_ON_CLOSE -> {
                    promptCallback?.onClosePage()
                    result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
                    return true
                }

                WebPromptRequest.ACTION.ACTION_GET_TICKET -> {
                    // The ticket is fetched in a coroutine, so the branch returns before any
                    // answer and the page's prompt stays pending until confirm runs inside the
                    // launch.
                    MainScope().launch {
                        try {
                            val ticket = NetService.getWebTicket().await()
                            // A missing ticket is answered as success with an empty string.
                            val ticketResponse = WebPromptResponse.WebTicket(ticket?.data?.ticket ?: "")
                            val responseBody = WebPromptResponse.obtainSuccessful()
                            responseBody.data = ticketResponse
                            result?.confirm(responseBody.jsonDumps())
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A failed fetch answers with code 1001 and the exception message, or
                            // an empty message if there is none.
                            result?.confirm(WebPromptResponse(WebPromptResponse.CODE_FAIL, e.message ?: "").jsonDumps())
                        }
                    }
                    return true

                }

                WebPromptRequest.ACTION.ACTION_HANDLE_URI -> {
                    val data = promptData.jsonLoads<WebPromptRequest.HandleUriData>()
                    MuMuUriHandler.gotoUrl(mContext, data?.url ?: "")
                    result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
                    return true
                }

                WebPromptRequest.ACTION.ACTION_SHOW_DIALOG -> {
                    val data = promptData.jsonLoads<WebPromptRequest.DialogData>()
                    // All three button callbacks call successCallback with a DialogResult type of
                    // textLink, confirm or cancel; failureCallback runs only if building or
                    // showing the dialog throws.
                    val successCallback = data?.successCallback ?: ""
                    val failureCallback = data?.failureCallback ?: ""
                    try {
                        val dialog = MuMuCommonDialog.build(
                            context = mContext,
                            title = data?.title,
                            message = data?.message,
                            tips = data?.tips?.text,
                            positiveText = data?.confirm,
                            negativeText = data?.cancel,
                            onTipsClick = {
                                runJs(view, successCallback, WebPromptResponse.DialogResult("textLink").jsonDumps() ?: "")
                            },
                            onPositiveClick = {
                                runJs(view, successCallback, WebPromptResponse.DialogResult("confirm").jsonDumps() ?: "")
                            },
                            onNegativeClick = {
                                runJs(view, successCallback, WebPromptResponse.DialogResult("cancel").jsonDumps() ?: "")
                            },
                        )

                        // Dismisses the earlier dialog before remembering the new one, so only one
                        // tracked dialog is shown at a time.
                        mDialogCache?.get()?.dismiss()
                        mDialogCache = WeakReference(dialog)
                        dialog.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runJs(view, failureCallback)
                    }
                    // Confirmed as success even when the dialog failed; the page learns of that
                    // only through failureCallback.
                    result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
                    return true
                }

                WebPromptRequest.ACTION.ACTION_HIDE_DIALOG -> {
                    try {
                        mDialogCache?.get()?.dismiss()
                        mDialogCache = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
                    return true
                }

                WebPromptRequest.ACTION.ACTION_SYNC_CLIENT_STATUS -> {
                    val clientStatusData = promptData.jsonLoads<WebPromptRequest.ClientStatusData>()
                    // Only the payment status is forwarded; any other status gets the success
                    // reply with no callback.
                    when (clientStatusData?.status) {
                        WebPromptRequest.STATUS.STATUS_PAYMENT -> promptCallback?.onPaymentComplete(clientStatusData.success)
                        else -> {}
                    }

                    result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
                    return true
                }

                WebPromptRequest.ACTION.ACTION_RENDER_FINISH -> {
                    val pageSize = promptData.jsonLoads<WebPromptRequest.PageSize>()
                    // A null parse result or a missing payChannelNum is passed on as -1.
                    promptCallback?.onPageLoadComplete(pageSize?.payChannelNum ?: -1)
                    result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
                    return true
                }

                else -> {
                    // Unknown or null actions are still answered as success.
                    result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors outside the ticket coroutine, including parse errors, also get the success
            // reply.
            result?.confirm(WebPromptResponse.obtainSuccessful().jsonDumps())
            return true
        }
    }

}
