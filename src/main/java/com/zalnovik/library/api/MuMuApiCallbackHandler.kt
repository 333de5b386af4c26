package com.zalnovik.library.api

import com.zalnovik.library.account.ZalnoVikAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

// Forwards each event to all registered callbacks on the main thread
object MuMuApiCallbackHandler : IMuMuApiCallback {

    /**
     * A set, so registering an equal callback twice still delivers each event once. Delivery walks
     * a snapshot, so a callback may register or unregister while an event is delivered.
     */
    private val mCallbacks: MutableSet<IMuMuApiCallback> = CopyOnWriteArraySet()

    private val mMainScope: CoroutineScope = MainScope()

    override fun onInit(code: Int, message: String) {
        // The set is read when the coroutine runs, not when the event fires. Events are always
        // delivered later, even when raised on the main thread.
        mMainScope.launch {
            mCallbacks.forEach {
                it.onInit(code, message)
            }
        }
    }

    override fun onLogin(code: Int, message: String, loginInfo: ZalnoVikAccount?) {
        mMainScope.launch {
            mCallbacks.forEach {
                it.onLogin(code, message, loginInfo)
            }
        }
    }

    override fun onQuit() {
        mMainScope.launch {
            mCallbacks.forEach {
                it.onQuit()
            }
        }
    }

    override fun onPay(code: Int, message: String) {
        mMainScope.launch {
            mCallbacks.forEach {
                it.onPay(code, message)
            }
        }
    }

    fun register(callback: IMuMuApiCallback) {
        mCallbacks.add(callback)
    }

    fun unregister(callback: IMuMuApiCallback) {
        mCallbacks.remove(callback)
    }
}
