/*
 * Checks the quick-login account list built from accounts that other apps share through a content
 * provider. setUp shares three accounts: the locally stored one, "sam", and "dora", whose login
 * info it then deletes from Repository. It then starts a login without autoLogin. openList waits
 * for the quick-login button on the login fragment, clicks it, and waits for a quick list with
 * exactly two rows. The tests then read the row names, pick a row to log in, or delete a row in
 * edit mode and check the provider, Repository and callback together.
 */
package com.zalnovik.library

import android.content.ContentValues
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.core.login.MuMuLoginFragment
import com.zalnovik.library.core.login.quick.MuMuQuickLoginFragment
import com.zalnovik.library.db.Repository
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.utils.EncrypDES
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuickLoginTest {

    /**
     * One callback per test instance, registered by initSdk in setUp, so events[0] is the onInit
     * that initSdk waited for and later indexes count from there.
     */
    private val callback = RecordingCallback()
    private val uri = Uri.parse("content://com.obbedex.store.login.provider/login")
    private lateinit var local: MuMuHubAccount
    private lateinit var sharedUid: String

    /** An account another app of the store logged in with, as that app shares it. */
    private fun share(uid: String, nickname: String) {
        // Each call inserts one provider row; the token is issued by standIn for this uid and
        // encrypted with EncrypDES before it is stored, as the provider rows carry it.
        RuntimeEnvironment.getApplication().contentResolver.insert(uri, ContentValues().apply {
            put("user_id", uid)
            put("platform_token", EncrypDES().encrypt(standIn.issuePlatformToken(uid)))
            put("login_type", 1000)
            put("nickname", nickname)
            put("bind_google", "")
            put("bind_email", "$nickname@mail.example")
        })
    }

    /**
     * Reads every user_id in the provider. generateSequence ends at the first null, which
     * moveToNext returning false produces, and use closes the cursor afterwards.
     */
    private fun sharedUids(): List<String> =
        RuntimeEnvironment.getApplication().contentResolver.query(uri, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("user_id")) else null }.toList()
        }

    @Before
    fun setUp() {
        installStore()
        val game = initSdk(callback)
        local = storedAccount("lena@mail.example")
        share(local.uid, local.nickName)
        sharedUid = standIn.userByEmail("sam@mail.example").uid
        share(sharedUid, "sam")
        val deleted = standIn.userByEmail("dora@mail.example")
        share(deleted.uid, "dora")
        // The account is shared first and only then deleted locally, so the list test shows that
        // deleted accounts are filtered out even when the provider still offers them.
        Repository.deleteLoginInfo(MuMuHubAccount(deleted.uid, "dora"))
        MuMuApi.getInstance().login(game, MuMuLoginParams().apply { autoLogin = false })
    }

    private fun openList(): FragmentActivity {
        val sheet = openSheet()
        awaitUntil { sheet.fragment() is MuMuLoginFragment && sheet.view<View>("loginQuick").visibility == View.VISIBLE }
        click(sheet.view("loginQuick"))
        // Waiting for two bound children also matters for row(), whose
        // findViewHolderForAdapterPosition would return null for a row that is not laid out yet.
        awaitUntil { sheet.fragment() is MuMuQuickLoginFragment && sheet.view<RecyclerView>("accountListView").childCount == 2 }
        return sheet
    }

    private fun FragmentActivity.row(position: Int): View =
        view<RecyclerView>("accountListView").findViewHolderForAdapterPosition(position)!!.itemView

    private fun FragmentActivity.names() = (0 until view<RecyclerView>("accountListView").adapter!!.itemCount)
        .map { row(it).findViewById<TextView>(id("account")).text.toString() }

    @Test
    fun listHoldsStoredAndSharedAccountsButNotDeletedOnes() {
        val sheet = openList()

        assertEquals(listOf("lena", "sam"), sheet.names())
    }

    @Test
    fun pickingASharedAccountLogsItIn() {
        val sheet = openList()

        click(sheet.row(1))

        // Two events means onInit plus the login result; events[1] is therefore the answer to
        // picking the row.
        awaitUntil { callback.events.size == 2 }
        assertEquals("onLogin(0,)", callback.events[1])
        // single() also proves the pick produced exactly one onLogin, since accounts only grows in
        // onLogin; the game-side uid is the shared uid with a "game_" prefix.
        assertEquals("game_$sharedUid", callback.accounts.single()!!.uid)
    }

    @Test
    fun deletingAnAccountRemovesItFromListDatabaseAndStore() {
        val sheet = openList()
        click(sheet.view("accountListEdit"))

        click(sheet.row(0).findViewById(id("arrow")))

        // The provider removal is awaited before the other checks, which then require the row gone
        // from the list, the login info gone from Repository and the uid marked deleted.
        awaitUntil { local.uid !in sharedUids() }
        assertEquals(listOf("sam"), sheet.names())
        assertFalse(Repository.getAllLoginInfo().any { it?.uid == local.uid })
        assertTrue(Repository.isAccountDeleted(local.uid))
        // Only onInit was recorded, so deleting an account fires no login or other callback.
        assertEquals(1, callback.events.size)
    }
}
