/*
 * Stand-in for the MuMu store app's message service (com.obbedex.store, component
 * messenger.MuMuStoreMessageHandlerService), which cannot be had here. Under Robolectric a run
 * registers it for that component with ShadowApplication.setComponentNameAndServiceForBindService.
 */
package com.obbedex.store.messenger

import android.content.ComponentName
import com.obbedex.store.IMuMuStoreMessageCallback
import com.obbedex.store.IMuMuStoreMessageHandler
import java.util.UUID
import org.json.JSONObject

class StoreMessageHandler : IMuMuStoreMessageHandler.Stub() {

    /** The id of the PC that hosts this emulator, as the store knows it. */
    val hostDeviceId: String = "host-" + UUID.randomUUID()

    @Volatile
    private var pendingGoogleAuth: IMuMuStoreMessageCallback? = null

    /** Whether an auth_by_google request waits for the user in the store's Google sign-in page. */
    val isGoogleAuthPending: Boolean get() = pendingGoogleAuth != null

    override fun sendMessageToMuMuStore(message: String?, callback: IMuMuStoreMessageCallback?) {
        val uri = try {
            JSONObject(message ?: "").optString("uri")
        } catch (e: Exception) {
            ""
        }
        when (uri) {
            "get_host_device_id" -> callback?.onResult(reply(0, "", JSONObject().put("host_device_id", hostDeviceId)))
            // answered once the user finishes the store's Google sign-in page
            "auth_by_google" -> pendingGoogleAuth = callback
            else -> callback?.onResult(reply(404, "unknown uri: $uri", null))
        }
    }

    /** The user signed in with Google in the store: the pending request gets that id token. */
    fun completeGoogleAuth(googleToken: String) = answerGoogleAuth(0, googleToken)

    /** The user backed out of the store's Google sign-in page. */
    fun cancelGoogleAuth() = answerGoogleAuth(-1, null)

    private fun answerGoogleAuth(status: Int, googleToken: String?) {
        val callback = pendingGoogleAuth ?: return
        pendingGoogleAuth = null
        callback.onResult(reply(0, "", JSONObject().put("auth_status", status).putOpt("google_token", googleToken)))
    }

    private fun reply(code: Int, message: String, data: JSONObject?) =
        JSONObject().put("code", code).put("message", message).putOpt("data", data).toString()

    companion object {
        val COMPONENT = ComponentName("com.obbedex.store", "com.obbedex.store.messenger.MuMuStoreMessageHandlerService")
    }
}
