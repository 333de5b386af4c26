/*
 * Turns callbacks of this library's IMuMuApiCallback type into the shared library's callback type
 * so they can be registered there. obtain builds and caches an adapter that passes each event on
 * to the wrapped callback. remove drops that adapter and hands it back, so the same object can be
 * unregistered from the shared library. The class also implements this library's callback type
 * itself, but every method body is empty.
 */
package com.zalnovik.library.proxy

import com.zalnovik.library.account.ZalnoVikAccount
import com.zalnovik.library.api.IMuMuApiCallback

import java.util.LinkedHashMap

class MuMuApiCallbackProxy:IMuMuApiCallback {

    /**
     * 缓存
     */
    private val mCallbackCache:MutableMap<String, com.zalnovik.shared.api.IMuMuApiCallback> = LinkedHashMap()

    /**
     * 获取
     */
    fun obtain(callback:IMuMuApiCallback):com.zalnovik.shared.api.IMuMuApiCallback{
        // A second obtain for a callback with the same hashCode returns the adapter built the
        // first time, so no duplicate is created.
        mCallbackCache[callback.hashCode().toString()]?.let { return it }
        val sharedApiCallback = object : com.zalnovik.shared.api.IMuMuApiCallback {
            override fun onInit(code: Int, message: String) {
                callback.onInit(code, message)
            }

            override fun onLogin(
                code: Int,
                message: String,
                account: com.zalnovik.shared.account.ZalnoVikAccount?
            )  {
                // A null shared account stays null; otherwise a new local account is built from
                // its uid, token and nickName.
                callback.onLogin(
                    code,
                    message,
                     if(account == null)null else ZalnoVikAccount(account.uid,account.token,account.nickName)
                )
            }

            override fun onPay(code: Int, message: String)  {
                callback.onPay(code, message)
            }

            override fun onQuit()  {
                callback.onQuit()
            }
        }
        // The key is the callback's hashCode as text. Obtaining again for the same callback
        // returns the cached adapter, and remove needs an object with the same hashCode.
        mCallbackCache[callback.hashCode().toString()] = sharedApiCallback
        return sharedApiCallback
    }

    fun remove(callback: IMuMuApiCallback):com.zalnovik.shared.api.IMuMuApiCallback?{
        // Returns null when nothing is cached under this hashCode, and the caller then skips
        // unregistering from the shared library.
        return mCallbackCache.remove(callback.hashCode().toString())
    }

    /**
     * The proxy's own callback methods ignore every event they receive.
     */
    override fun onInit(code: Int, message: String) {
    }

    override fun onLogin(code: Int, message: String, loginInfo: ZalnoVikAccount?) {
    }

    override fun onPay(code: Int, message: String) {
    }

    override fun onQuit() {
    }
}
