/*
 * Tests the login flows with the store installed before each test. The cases are: login before
 * init, silent login with a stored account, and email login with the code standIn's mailbox holds.
 * They also cover the server's refusal messages on the sheet, a refused stored account reopening
 * the email page prefilled, the agreement links, and the host device id fetched from the store.
 * RecordingCallback's first event is the onInit from initSdk, so a login result is the second
 * event and a count of one means no login was reported.
 */
package com.zalnovik.library

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.zalnovik.library.account.MuMuAccountShareManager
import com.zalnovik.library.account.MuMuLoginRecord
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.login.MuMuLoginFragment
import com.zalnovik.library.core.login.email.MuMuLoginEmailAddressFragment
import com.zalnovik.library.db.Repository
import com.zalnovik.library.db.prefs.MuMuPrefs
import com.zalnovik.library.params.MuMuLoginParams
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val callback = RecordingCallback()

    @Before
    fun setUp() {
        installStore()
    }

    /**
     * Defaults to a freshly initialized game activity; tests that need the activity earlier pass
     * their own.
     */
    private fun login(game: android.app.Activity = initSdk(callback)) = MuMuApi.getInstance().login(game, MuMuLoginParams())

    @Test
    fun loginBeforeInitFails() {
        val game = initSdk(callback)
        // Clearing the flag after a successful init isolates the not-initialized path, which
        // reports code 300.
        CommonInfoStore.Client.isInitialized = false

        MuMuApi.getInstance().login(game, MuMuLoginParams())

        awaitUntil { callback.events.size == 2 }
        assertEquals("onLogin(300,初始化未完成，请在初始化完成后再调用相关接口)", callback.events[1])
        // The failed login reports a null account.
        assertNull(callback.accounts.single())
    }

    @Test
    fun storedAccountLogsInAutomaticallyWithoutAScreen() {
        val game = initSdk(callback)
        val stored = storedAccount("auto@mail.example")

        login(game)

        awaitUntil { callback.events.size == 2 }
        assertEquals("onLogin(0,)", callback.events[1])
        assertEquals("game_" + stored.uid, callback.accounts.single()!!.uid)
        // No started activity shows the stored account logged in without opening the sheet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun emailLoginStoresAndSharesTheAccount() {
        login()
        val sheet = openSheet()
        emailLogin(sheet, "ann@mail.example")

        awaitUntil { callback.events.size == 2 }
        assertEquals("onLogin(0,)", callback.events[1])
        val user = standIn.userByEmail("ann@mail.example")
        assertEquals("game_" + user.uid, callback.accounts.single()!!.uid)
        assertEquals(user.uid, Repository.getPriorLoginInfo()!!.uid)
        assertEquals(MuMuLoginRecord(user.uid, 1000), MuMuLoginRecord.restore())
        awaitUntil { MuMuAccountShareManager.queryAll().isNotEmpty() }
        val shared = MuMuAccountShareManager.queryAll().single()
        assertEquals(user.uid, shared.uid)
        // the shared token is one the user center issued for this user
        assertEquals(user.uid, runBlocking { MuMuAccountShareManager.mapToHubAccount(shared) }!!.uid)
        // The sheet finishing shows the successful login closed it.
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndLogsInNobody() {
        login()
        val sheet = openSheet()
        // standIn refuses 000000 as the code, and its message is shown under the code input.
        emailLogin(sheet, "bob@mail.example", "000000")

        val error = sheet.view<View>("codeInput").findViewById<TextView>(id("errorTips"))
        awaitUntil { error.visibility == View.VISIBLE }
        assertEquals("verification code is wrong", error.text.toString())
        // Only the init event is recorded, so the wrong code reported no login at all.
        assertEquals(1, callback.events.size)
    }

    @Test
    fun emptyAddressDisablesTheButtonAndARefusedOneShowsTheServersMessage() {
        login()
        val sheet = openSheet()
        click(sheet.view("loginWithEmail"))
        awaitUntil { sheet.fragment() is MuMuLoginEmailAddressFragment }
        // With the address input still empty, the button starts disabled; after typing, the click
        // reaches the server.
        assertFalse(sheet.view<View>("addressButton").isEnabled)

        type(sheet.view("addressInput"), "not-an-address")
        click(sheet.view("addressButton"))

        val error = sheet.view<View>("addressInput").findViewById<TextView>(id("errorTips"))
        awaitUntil { error.visibility == View.VISIBLE }
        assertEquals("invalid email address", error.text.toString())
    }

    @Test
    fun refusedStoredAccountOpensTheQuickLoginSheetForIt() {
        val game = initSdk(callback)
        // storedAccount saves a valid token, then updateLoginInfo overwrites it with a copy
        // holding expired-token, so the automatic login is refused.
        Repository.updateLoginInfo(storedAccount("old@mail.example").copy(token = "expired-token"))

        login(game)
        val sheet = openSheet()

        awaitUntil { sheet.fragment() is MuMuLoginEmailAddressFragment }
        // The email page opens prefilled with the stored account's address.
        assertEquals("old@mail.example", sheet.view<View>("addressInput").findViewById<TextView>(id("input")).text.toString())
        assertEquals(1, callback.events.size)
    }

    @Test
    fun agreementLinksOpenTheConfiguredPages() {
        standIn.agreementConfig = JSONObject().put("privacy_policy", "https://game.example/privacy")
            .put("user_agreement", "https://game.example/terms")
        login()
        val sheet = openSheet()
        awaitUntil { sheet.fragment() is MuMuLoginFragment }
        val text = sheet.view<TextView>("userAgreement").text as Spanned

        // Each clickable span is clicked in turn and the intent it started is collected, so the
        // list follows the spans' order in the text: privacy first, then terms.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            it.onClick(sheet.view("userAgreement"))
            nextStartedIntent()
        }

        assertEquals(listOf("https://game.example/privacy", "https://game.example/terms"), opened.map { it.dataString })
        assertTrue(opened.all { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun initStoresTheHostDeviceIdFromTheStore() {
        // this test's app is a fresh install: drop what an earlier test's app left in the cache
        MuMuPrefs.getInstance().hostDeviceId.invalidate()

        initSdk(callback)

        // The host device id arrives from the store after init, so it is awaited before comparing.
        awaitUntil { MuMuPrefs.getInstance().hostDeviceId.get().isNotEmpty() }
        assertEquals(store.hostDeviceId, MuMuPrefs.getInstance().hostDeviceId.get())
    }
}
