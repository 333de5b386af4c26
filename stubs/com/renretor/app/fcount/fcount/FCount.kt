// Stand-in for the FCount analytics SDK's entry point (the real SDK is not available here): it keeps
// and logs the events and the user profile it is given instead of uploading them.
package com.renretor.app.fcount.fcount

import android.content.Context
import android.util.Log
import com.renretor.app.fcount.fcount.util.Logger
import java.util.concurrent.CopyOnWriteArrayList

class FCount private constructor(val context: Context, val appKey: String, val env: Long) {

    var started: Boolean = false

    /**
     * Every event logged, in order: name and params.
     */
    val events: MutableList<Pair<String, Map<String, Any>>> = CopyOnWriteArrayList()

    val userProfile: UserProfile? = UserProfile()

    fun logEvent(name: String, params: Map<String, Any>) {
        Logger.info("logEvent - name: $name, params: $params, started: $started")
        events.add(Pair(name, params))
    }

    class UserProfile {
        /**
         * Every profile set, in order.
         */
        val profiles: MutableList<Map<String, Any>> = CopyOnWriteArrayList()

        fun set(params: Map<String, Any>) {
            Logger.info("userProfile set - params: $params")
            profiles.add(params)
        }
    }

    companion object {
        var LOG_LEVEL: Int = Log.INFO

        /**
         * The instance created last, or null before the first newInstance.
         */
        @Volatile
        var instance: FCount? = null
            private set

        fun newInstance(context: Context, appKey: String, env: Long): FCount {
            Logger.info("newInstance - appKey: $appKey, env: $env")
            return FCount(context, appKey, env).also { instance = it }
        }
    }
}
