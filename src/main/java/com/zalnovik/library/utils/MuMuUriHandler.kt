package com.zalnovik.library.utils

import android.content.Context
import android.net.Uri

object MuMuUriHandler {

    private const val SCHEME_MUMU = "mumu"
    private const val QUERY_PARAM_MUMUWEB = "mumuweb"

    fun gotoUrl(context: Context, url: String) {
        try {
            val uri = Uri.parse(url)
            when (uri.scheme) {
                // Scheme-less strings, such as relative paths, are dropped without any action.
                null -> {}

                SCHEME_MUMU -> {
                    val host = uri.host
                    val path = uri.pathSegments.getOrNull(0) ?: ""
                    if (host == "store") {
                        when (path) {
                            "open_webview" -> {
                                // A missing url parameter is passed on as an empty string rather
                                // than stopping the call.
                                val targetUrl = uri.getQueryParameter("url") ?: ""
                                MuMuLog.d("open_webview: $targetUrl with Context: $context")
                                MuMuUtils.openFullWebView(context, targetUrl)
                            }

                            else -> {}
                        }
                    }
                }

                else -> {
                    // Opaque URIs such as mailto:x have no query and go to the browser. The original
                    // url, mumuweb included, is what gets opened.
                    if (uri.isHierarchical && uri.getQueryParameter(QUERY_PARAM_MUMUWEB) == "1")
                        MuMuUtils.openInnerBrowser(context, url)
                    else MuMuUtils.openBrowser(context, url)
                }
            }
        } catch (e: Exception) {
            // Parse or open failures are only printed; the caller gets no signal.
            e.printStackTrace()
        }
    }
}
