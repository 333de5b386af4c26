package com.zalnovik.library

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.zalnovik.library.account.ZalnoVikAccount
import com.zalnovik.library.api.IMuMuApiCallback
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.params.MuMuInitParams
import com.zalnovik.standin.SdkStandInServer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, its clock following real time, until the condition holds. */
fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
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

/** The stand-in backends, started once per test JVM; starting sets zalnovik.server.url. */
val standIn: SdkStandInServer by lazy { SdkStandInServer().start() }

/** A game's activity that has registered [callback] and completed init against the stand-in. */
fun initSdk(callback: RecordingCallback = RecordingCallback()): Activity {
    standIn
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    MuMuApi.getInstance().registerCallback(activity, callback)
    MuMuApi.getInstance().init(activity, MuMuInitParams().apply {
        appId = "app-1"
        appKey = "key-1"
    })
    awaitUntil { callback.events.any { it.startsWith("onInit") } }
    return activity
}
