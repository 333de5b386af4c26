/*
 * Checks the SDK's screens and custom views under Robolectric. launch starts the activity that
 * MuMuLaunchActivityApiImpl.launch asked for via startActivityForResult and builds it through
 * setup, so its fragments attach. fragmentIn then polls until a fragment sits in the named
 * container, because the commit can land after setup. Other tests check that views take their
 * text, size and color from layout attributes, that MuMuCommonDialog shows its five texts and runs
 * the confirm action, and that setPressAlpha keeps one tap as one click.
 */
package com.zalnovik.library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalnovik.library.common.view.MuMuSheetButton
import com.zalnovik.library.common.view.MuMuTextInputView
import com.zalnovik.library.core.fullweb.MuMuFullWebFragment
import com.zalnovik.library.core.login.MuMuLoginFragment
import com.zalnovik.library.core.pay.MuMuPayFragment
import com.zalnovik.library.core.ui.MuMuLaunchActivityApiImpl
import com.zalnovik.library.core.ui.dialog.MuMuCommonDialog
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.setPressAlpha
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /** Starts MuMuLaunchActivity from the intent MuMuLaunchActivityApiImpl.launch starts. */
    private fun launch(launchType: Int): FragmentActivity {
        val game = initSdk()
        MuMuLaunchActivityApiImpl.launch(game, launchType, launchType)
        // nextStartedActivityForResult consumes the recorded request, so each launch call reads
        // the intent from its own fresh game activity.
        val intent = shadowOf(game).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get() as FragmentActivity
    }

    private fun FragmentActivity.fragmentIn(idName: String): Fragment? {
        // Returns non-null whenever it returns, because awaitUntil throws after its timeout
        // instead of falling through.
        awaitUntil { supportFragmentManager.findFragmentById(MR.getIdentifier("id", idName)) != null }
        return supportFragmentManager.findFragmentById(MR.getIdentifier("id", idName))
    }

    @Test
    fun launchTypesShowTheirFragments() {
        // Launch types 1000 and 1001 land in sheetContainer as login and pay fragments, while 1002
        // lands in fullContainer as the full-screen web fragment.
        assertTrue(launch(1000).fragmentIn("sheetContainer") is MuMuLoginFragment)
        assertTrue(launch(1001).fragmentIn("sheetContainer") is MuMuPayFragment)
        assertTrue(launch(1002).fragmentIn("fullContainer") is MuMuFullWebFragment)
    }

    @Test
    fun customViewsReadTheirAttributesFromTheLayout() {
        val activity = initSdk()
        val root = LayoutInflater.from(activity)
            .inflate(MR.getIdentifier("layout", "mumu_sdk_fragment_login_email_address"), null)
        val input = root.findViewById<MuMuTextInputView>(MR.getIdentifier("id", "addressInput"))
        val edit = input.findViewById<EditText>(MR.getIdentifier("id", "input"))
        assertEquals(activity.getString(MR.getIdentifier("string", "mumu_sdk_login_email_address_hint")), edit.hint)
        // getDimension returns pixels, as TextView.textSize does, so the sp dimension compares
        // directly without conversion.
        assertEquals(activity.resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_sp_28")), edit.textSize)
        assertEquals(activity.getColor(MR.getIdentifier("color", "mumu_sdk_color_ffffff")), edit.currentTextColor)

        val button = root.findViewById<MuMuSheetButton>(MR.getIdentifier("id", "addressButton"))
        val label = button.findViewById<TextView>(MR.getIdentifier("id", "button"))
        assertEquals(activity.getString(MR.getIdentifier("string", "mumu_sdk_login_email_btn_code")), label.text)
        assertEquals(activity.resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_sp_28")), label.textSize)
    }

    @Test
    fun commonDialogShowsItsTextsAndRunsTheChosenButton() {
        val activity = initSdk()
        var confirmed = false
        // Only onPositiveClick is supplied; the dialog is checked through
        // ShadowDialog.getLatestDialog, which records the most recently shown dialog.
        MuMuCommonDialog.build(activity, "Title", "Message", tips = "Tips", positiveText = "OK", negativeText = "No",
            onPositiveClick = { confirmed = true }).show()
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: String) = dialog.findViewById<TextView>(MR.getIdentifier("id", id)).text.toString()
        assertEquals(listOf("Title", "Message", "Tips", "OK", "No"),
            listOf(text("commonTitle"), text("commonMessage"), text("tips"), text("positiveButton"), text("negativeButton")))

        dialog.findViewById<TextView>(MR.getIdentifier("id", "positiveButton")).performClick()
        assertTrue(confirmed)
        // Clicking the positive button both runs the callback and dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aTapOnAPressAlphaViewClicksItOnce() {
        // A plain Activity is enough here because setPressAlpha needs no SDK init.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)
        var clicks = 0
        view.setOnClickListener { clicks++ }
        view.setPressAlpha()

        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Down and up at the same point, 50 ms apart, inside the view's bounds, form one ordinary
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // View posts its click from ACTION_UP rather than calling it inline, so the main looper
        // must run before clicks is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, clicks)
        // Alpha must be back to 1 after release, so the press effect does not stick.
        assertEquals(1f, view.alpha)
    }
}
