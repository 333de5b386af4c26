/*
 * Connects to an external bound service through AIDL and forwards string messages to it.
 * tryConnectMuMuStore binds with BIND_AUTO_CREATE, then polls until the ServiceConnection callback
 * stores the handler. sendMessage reads that field and reports null to its callback when no
 * handler exists or the call throws. One lazily created instance holds this connection state.
 */
package com.zalnovik.library.nemu

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.obbedex.store.IMuMuStoreMessageCallback
import com.obbedex.store.IMuMuStoreMessageHandler
import com.zalnovik.library.utils.MuMuLog

import kotlinx.coroutines.delay

class MuMuStoreMessageManager {
    companion object {
        val instance: MuMuStoreMessageManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MuMuStoreMessageManager()
        }
    }

    /**
     * Written by the connection callbacks on the main thread and read from coroutines and other
     * callers, so volatile keeps the latest value visible.
     */
    @Volatile
    private var mMuMuStoreMessageHandler: IMuMuStoreMessageHandler? = null

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(cn: ComponentName?, binder: IBinder?) {
            try {
                mMuMuStoreMessageHandler =
                    IMuMuStoreMessageHandler.Stub.asInterface(binder)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(cn: ComponentName?) {
            // Cleared when the service goes away, so sendMessage returns null results until
            // onServiceConnected runs again.
            mMuMuStoreMessageHandler = null
        }
    }

    fun tryBindMuMuStore(context: Context): Boolean {
        return try {
            // Binds through the application context so the binding does not depend on the caller's
            // activity. A false result means the service could not be bound.
            context.applicationContext.bindService(
                Intent().apply {
                    setComponent(
                        ComponentName(
                            "com.obbedex.store",
                            "com.obbedex.store.messenger.MuMuStoreMessageHandlerService"
                        )
                    )
                },
                mConnection,
                Context.BIND_AUTO_CREATE
            )
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun tryConnectMuMuStore(context: Context): Boolean {
        val bindResult = tryBindMuMuStore(context)
        MuMuLog.d("MuMuStoreMessageManager tryBindMuMuStore : $bindResult")
        if (!bindResult) return false
        val connectResult = waitForMuMuStoreConnected()
        MuMuLog.d("MuMuStoreMessageManager waitForMuMuStoreConnected : $connectResult")
        if (!connectResult) return false

        return true
    }

    fun sendMessage(context: Context, message: String, resultCallback: (String?) -> Unit) {
        try {
            val handler = mMuMuStoreMessageHandler
            if (handler == null) {
                resultCallback.invoke(null)
                return
            }
            handler.sendMessageToMuMuStore(
                message,
                object : IMuMuStoreMessageCallback.Stub() {
                    // Runs on a binder thread when the remote side answers, not on the caller's
                    // thread.
                    override fun onResult(data: String?) {
                        resultCallback.invoke(data)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            resultCallback.invoke(null)
        }
    }

    /**
     * Polls every 50 ms, so the default 3000 ms allows about 60 checks. delay suspends instead of
     * blocking, which matters because onServiceConnected arrives on the main thread.
     */
    suspend fun waitForMuMuStoreConnected(timeoutMs: Long = 3000L): Boolean {
        val startTime = System.currentTimeMillis()
        while (mMuMuStoreMessageHandler == null) {
            if (System.currentTimeMillis() - startTime > timeoutMs) {
                return false
            }
            delay(50L)
        }
        return true
    }
}
