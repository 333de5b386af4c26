/*
 * Drives the splash activity under Robolectric through its privacy prompt and checks both answers.
 * Agreeing starts the game activity and finishes the splash, while refusing finishes it and starts
 * nothing.
 */
package com.unity3d.player

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    /** Launches the splash, lets it end and answers the privacy prompt with [button]. */
    private fun launchAndAnswer(button: Int): WelcomeActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Idling the main looper runs the splash's pending work, so the prompt exists before the
        // latest dialog is read. The second idle runs the click's handlers before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return welcome
    }

    @Test
    fun agreeingToThePrivacyPromptStartsTheGameAndClosesTheSplash() {
        val welcome = launchAndAnswer(DialogInterface.BUTTON_POSITIVE)

        val started = shadowOf(welcome).nextStartedActivity
        assertEquals(UnityPlayerActivity::class.java.name, started.component!!.className)
        // Resolving the intent checks that the game activity is declared in the manifest, not only
        // named.
        assertNotNull(welcome.packageManager.resolveActivity(started, 0))
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun refusingThePrivacyPromptClosesTheSplash() {
        val welcome = launchAndAnswer(AlertDialog.BUTTON_NEGATIVE)

        assertNull(shadowOf(welcome).nextStartedActivity)
        assertTrue(welcome.isFinishing)
    }
}
