package com.zalnovik.example

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import com.unity3d.player.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Launches the app's WelcomeActivity under Robolectric, agrees to its privacy prompt, starts the
 * game's main activity it asks for, as Android would, and runs UnityScript on it.
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {

    @Test
    fun run() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("privacy prompt: agree")
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(welcome).nextStartedActivity
        println("starting ${intent.component!!.shortClassName}")
        @Suppress("UNCHECKED_CAST")
        val game = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        UnityScript.run(game)
    }
}
