/*
 * Sends requests from the app to an external store service and routes the replies back to
 * callbacks. Each request method launches a coroutine on the shared IO scope and suspends on
 * waitConnectMuMuStore before doing anything. It then builds a JSON message with a "uri" field and
 * passes it to sendMessageToMuMuStore, which parses the reply and calls either the success or the
 * failure callback. authByGoogle also starts an external activity on the main thread after
 * sending. fetchHostDeviceId saves the returned id to preferences, while openPCBrowser skips the
 * connection step and just sends a broadcast.
 */
package com.zalnovik.library.nemu

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.zalnovik.library.db.prefs.MuMuPrefs
import com.zalnovik.library.utils.MuMuLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object NemuApiServer {
    /**
     * Parent job of the shared scope, so every request coroutine launched here runs as its child
     * on Dispatchers.IO.
     */
    private val mJob = Job()
    private val mScope = CoroutineScope(Dispatchers.IO + mJob)

    private const val MUMU_STORE_MESSAGE_RESPONSE_CODE = "code"
    private const val MUMU_STORE_MESSAGE_RESPONSE_MESSAGE = "message"
    private const val MUMU_STORE_MESSAGE_RESPONSE_DATA = "data"

    private const val BROADCAST_ACTION_OPEN_BROWSER = "com.obbedex.sdk.action.OPEN_HOST_BROWSER"
    private const val BROADCAST_ARG_URL = "url"

    internal fun sendMessageToMuMuStore(
        context: Context,
        message: String,
        successCallback: (JSONObject?) -> Unit,
        failureCallback: (String) -> Unit
    ) {
        MuMuLog.d("NemuApiServer Request: $message")
        MuMuStoreMessageManager.instance.sendMessage(context, message) { response ->
            MuMuLog.d("NemuApiServer Response: $response")
            val resultJson = try {
                // A null response becomes an empty string, which cannot be parsed, so it reaches
                // the failure callback as "Invalid JSON response".
                JSONObject(response ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
                return@sendMessage failureCallback("Invalid JSON response")
            }
            // A missing code defaults to -1 and counts as failure; for example,
            // {"code":3,"message":"x"} gives "Error 3: x".
            val code = resultJson.optInt(MUMU_STORE_MESSAGE_RESPONSE_CODE, -1)
            val msg = resultJson.optString(MUMU_STORE_MESSAGE_RESPONSE_MESSAGE, "No message")
            val data = resultJson.optJSONObject(MUMU_STORE_MESSAGE_RESPONSE_DATA)

            if (code == 0) {
                // data is null when the reply has no "data" object, so success callbacks must
                // accept null.
                successCallback(data)
            } else {
                failureCallback("Error $code: $msg")
            }
        }
    }

    fun authByGoogle(activity: Activity, successCallback: (JSONObject?) -> Unit, failureCallback: (String) -> Unit) {
        mScope.launch {
            if ( !waitConnectMuMuStore(activity)) {
                // A failed connection is reported on the main thread, and no message is sent.
                withContext(Dispatchers.Main) {
                    failureCallback("Service not connected")
                }
                return@launch
            }

            val jsonObject = JSONObject()
            jsonObject.put("uri", "auth_by_google")
            val message = jsonObject.toString()
            sendMessageToMuMuStore(activity, message, successCallback, failureCallback)

            // Jump to GoogleAuthActivity
            withContext(Dispatchers.Main) {
                val intent = Intent()
                // The activity is named by explicit component, so startActivity throws
                // ActivityNotFoundException if it is not installed.
                intent.component = ComponentName("com.obbedex.store", "com.obbedex.store.login.google.GoogleAuthActivity")
                activity.startActivity(intent)
            }
        }
    }

    fun fetchHostDeviceId(activity: Activity) {
        mScope.launch {
            // Without a connection this returns silently and calls no callback.
            if ( !waitConnectMuMuStore(activity)) {
                return@launch
            }

            val jsonObject = JSONObject()
            jsonObject.put("uri", "get_host_device_id")
            val message = jsonObject.toString()

            sendMessageToMuMuStore(activity, message, { response ->
                val savedHostDeviceId = MuMuPrefs.getInstance().hostDeviceId
                // A null data object gives an empty id, and getString throws if the key is
                // missing.
                val hostDeviceId = response?.getString("host_device_id") ?: ""
                // Only store the host device id if none has been saved yet
                if (savedHostDeviceId.get().isEmpty()){
                    savedHostDeviceId.set(hostDeviceId)
                }
            }, { err -> })
        }
    }

    fun openPCBrowser(context: Context, url: String) {
        val intent = Intent(BROADCAST_ACTION_OPEN_BROWSER)
        intent.putExtra(BROADCAST_ARG_URL, url)
        // The broadcast names no target package, so any receiver registered for this action
        // receives it.
        context.sendBroadcast(intent)
    }

    suspend fun waitConnectMuMuStore(context: Context): Boolean {
        return  MuMuStoreMessageManager.instance.tryConnectMuMuStore(context)
    }
}
