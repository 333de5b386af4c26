package com.zalnovik.library

import android.os.Looper
import com.zalnovik.library.account.ZalnoVikAccount
import com.zalnovik.library.api.IMuMuApiCallback
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, as Android's main thread would. */
fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** A game's callback that keeps every event it receives, with the thread it came on. */
class RecordingCallback : IMuMuApiCallback {
    val events = CopyOnWriteArrayList<String>()
    val accounts = CopyOnWriteArrayList<ZalnoVikAccount?>()
    val threads = CopyOnWriteArrayList<Thread>()

    private fun add(event: String) {
        events += event
        threads += Thread.currentThread()
    }

    override fun onInit(code: Int, message: String) = add("onInit($code,$message)")

    override fun onLogin(code: Int, message: String, loginInfo: ZalnoVikAccount?) {
        accounts += loginInfo
        add("onLogin($code,$message)")
    }

    override fun onQuit() = add("onQuit")

    override fun onPay(code: Int, message: String) = add("onPay($code,$message)")
}
