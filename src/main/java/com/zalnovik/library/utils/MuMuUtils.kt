/*
 * Opens URLs either through an outside viewer or through the full-screen web view that
 * MuMuDispatchActivityApiImpl dispatches with a Bundle filled by UIParams; the emulator check in
 * openBrowser comes first and returns before any intent is built.
 */
package com.zalnovik.library.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.ui.MuMuDispatchActivityApiImpl
import com.zalnovik.library.core.ui.UIParams
import com.zalnovik.library.nemu.NemuApiServer

object MuMuUtils {

    /**
     * Inside the MuMu emulator the page opens in the host PC's browser; elsewhere in a browser app.
     */
    fun openBrowser(context: Context, url: String) {
        if (CommonInfoStore.Rom.isMuMuEmulator()) {
            NemuApiServer.openPCBrowser(context, url)
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // A context that is not an Activity has no task to start into, so NEW_TASK is needed
            // or startActivity throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the URL, the stack trace is printed and the call just
            // returns.
            e.printStackTrace()
        }
    }

    /**
     * The SDK's own browser: the full-screen web view.
     */
    fun openInnerBrowser(context: Context, url: String) {
        openFullWebView(context, url)
    }

    fun openFullWebView(context: Context, url: String) {
        val bundle = Bundle()
        UIParams.wrapFullWebView(bundle, url)
        MuMuDispatchActivityApiImpl.dispatch(context, UIParams.Value.Dispatch.FULL_WEBVIEW, bundle)
    }
}
