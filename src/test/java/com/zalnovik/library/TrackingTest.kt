/*
 * Holds buildStartedActivity, which other tests use to follow an activity start, and checks login
 * tracking through FCount. The test first shows that tracking before init is dropped and that init
 * starts the tracker. It then logs in by email through the login sheet and checks the ordered page
 * events, the common parameters on LoginResult and the user profile that is set.
 */
package com.zalnovik.library

import android.app.Activity
import com.renretor.app.fcount.fcount.FCount
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.track.MuMuTrackApiImpl
import com.zalnovik.library.db.Repository
import com.zalnovik.library.params.MuMuLoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Builds the next activity that [from] started, as Android would. */
fun buildStartedActivity(from: Activity): Activity {
    // peek waits without consuming, so the intent is still there for nextStartedActivity to take;
    // setup then runs the built activity through create, start and resume.
    awaitUntil { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        .setup().get()
}

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    private fun names() = FCount.instance!!.events.map { it.first }

    @Test
    fun loginIsTrackedThroughFCountWithCommonParamsAndProfile() {
        MuMuTrackApiImpl.track("BeforeInit", mapOf()) // no tracker yet: dropped, nothing thrown
        assertNull(FCount.instance)
        val callback = RecordingCallback()
        val game = initSdk(callback)
        assertTrue(FCount.instance!!.started)

        MuMuApi.getInstance().login(game, MuMuLoginParams())
        emailLogin(openSheet(), "track@example.com")
        awaitUntil { "onLogin(0,)" in callback.events }

        val uid = CommonInfoStore.Account.hubAccount!!.uid
        // Three view/click pairs with an SMS code send in between, then one LoginResult; the list
        // must match exactly and in order.
        assertEquals(listOf("LoginPageView", "LoginPageClick", "LoginPageView", "LoginPageClick",
            "SecuritySendSMSCode", "LoginPageView", "LoginPageClick", "LoginResult"), names())
        val (_, result) = FCount.instance!!.events.last()
        val label = game.packageManager.getApplicationLabel(game.applicationInfo).toString()
        // is_login_success is compared as the Int 1, so a Boolean or Long value would fail.
        assertEquals(listOf(Repository.getDeviceId(), CommonInfoStore.Rom.uuid, "app-1", label, game.packageName, uid, 1),
            listOf("device_id", "player_uuid", "app_id", "app_name", "pkg_name", "current_user_id", "is_login_success")
                .map { result[it] })
        assertEquals(mapOf("login_method" to "邮箱登录", "login_account" to "track@example.com",
            "device_id" to Repository.getDeviceId(), "user_id" to uid), FCount.instance!!.userProfile!!.profiles.last())
    }
}
