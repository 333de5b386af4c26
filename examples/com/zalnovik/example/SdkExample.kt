package com.zalnovik.example

import android.app.Activity
import android.os.Looper
import com.zalnovik.standin.SdkStandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs GameActivity under Robolectric against the stand-in backends. Robolectric only records the
 * activities an app starts: this runner starts each recorded one, as Android would, and nothing more.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {

    @Test
    fun run() {
        val server = SdkStandInServer().start()
        println("stand-in backends at ${server.url}")
        Robolectric.buildActivity(GameActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + 8_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (intent != null && intent.component != null) {
                println("starting ${intent.component!!.shortClassName}")
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            }
            Thread.sleep(20)
        }
        server.stop()
    }
}
