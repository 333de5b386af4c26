/*
 * Tests Google sign-in from the login sheet along two routes. In the first, the installed store
 * app's message service takes the request, and the test completes or cancels the pending auth
 * itself. In the second, the store's service can't be bound, so a browser authorization runs and
 * the test hands its state parameter back to standIn. Both classes share tapGoogle: it logs in
 * with empty login params, opens the sheet and taps the Google button once the sheet's home page
 * shows.
 */
package com.zalnovik.library

import android.content.Intent
import android.net.Uri
import android.view.View
import com.obbedex.store.messenger.StoreMessageHandler
import com.zalnovik.library.account.MuMuAccountShareManager
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.core.login.MuMuLoginFragment
import com.zalnovik.library.db.Repository
import com.zalnovik.library.params.MuMuLoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login sheet's home page after a tap on the Google button. */
fun tapGoogle(callback: RecordingCallback): androidx.fragment.app.FragmentActivity {
    MuMuApi.getInstance().login(initSdk(callback), MuMuLoginParams())
    val sheet = openSheet()
    awaitUntil { sheet.fragment() is MuMuLoginFragment }
    click(sheet.view("loginWithGoogle"))
    return sheet
}

@RunWith(RobolectricTestRunner::class)
class GoogleLoginTest {

    private val callback = RecordingCallback()

    @Test
    fun googleSignInThroughTheStoreLogsIn() {
        installStore()
        tapGoogle(callback)
        awaitUntil { store.isGoogleAuthPending }
        assertEquals("com.obbedex.store.login.google.GoogleAuthActivity", nextStartedIntent().component!!.className)

        store.completeGoogleAuth(standIn.issueGoogleToken("gina@gmail.example"))

        // initSdk already put one onInit event in the list, so the second event is the login's
        // result.
        awaitUntil { callback.events.size == 2 }
        assertEquals("onLogin(0,)", callback.events[1])
        val user = standIn.userByEmail("gina@gmail.example")
        assertEquals("game_" + user.uid, callback.accounts.single()!!.uid)
        val stored = Repository.getPriorLoginInfo()!!
        // The stored prior login keeps the server uid, login type 1001 and the Google address.
        assertEquals(listOf(user.uid, "1001", "gina@gmail.example"), listOf(stored.uid, "${stored.loginType}", stored.bindGoogle))
        // Sharing with the store is awaited on its own, as it may land after the callback.
        awaitUntil { MuMuAccountShareManager.queryAll().any { it.uid == user.uid } }
    }

    @Test
    fun cancelledGoogleSignInLogsInNobody() {
        installStore()
        val sheet = tapGoogle(callback)
        awaitUntil { store.isGoogleAuthPending }

        store.cancelGoogleAuth()

        // The spinner hiding marks the cancel as handled. A single event means only init was
        // reported and no login result.
        awaitUntil { sheet.view<View>("googleLoading").visibility == View.GONE }
        assertEquals(1, callback.events.size)
    }
}

/** In its own JVM: the SDK shares a login with the store after it completes, across test boundaries. */
@RunWith(RobolectricTestRunner::class)
class GoogleWebLoginTest {

    private val callback = RecordingCallback()

    @Test
    fun withoutTheStoreTheWebSignInLogsIn() {
        // With the store's component unbindable, the Google tap leads to a browser VIEW intent
        // instead of the store's auth activity.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(StoreMessageHandler.COMPONENT)
        tapGoogle(callback)
        var browser: Intent? = null
        // Started intents are drained until a VIEW one appears, and `also` keeps the last one
        // read.
        awaitUntil { nextStartedIntent().also { browser = it }.action == Intent.ACTION_VIEW }
        val authUrl = Uri.parse(browser!!.dataString)
        assertTrue(authUrl.toString().startsWith(standIn.url + "/oauth/authorize"))

        // The state parameter taken from the authorization URL is passed back so standIn completes
        // this very sign-in.
        standIn.completeAuth(authUrl.getQueryParameter("state")!!, "walt@gmail.example")

        // The web route gets a longer 20 000 ms wait.
        awaitUntil(20_000) { callback.events.size == 2 }
        assertEquals("onLogin(0,)", callback.events[1])
        assertEquals("game_" + standIn.userByEmail("walt@gmail.example").uid, callback.accounts.single()!!.uid)
    }
}
