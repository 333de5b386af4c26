package com.zalnovik.library.core.upgrade

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zalnovik.library.RecordingCallback
import com.zalnovik.library.awaitUntil
import com.zalnovik.library.click
import com.zalnovik.library.initSdk
import com.zalnovik.library.standIn
import com.zalnovik.library.utils.MR
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ForceUpgradeTest {

    /**
     * Fixed content of 50,000 bytes counting 0 to 250 and wrapping, so the downloaded file can be
     * checked against md5.
     */
    private val apk = ByteArray(50_000) { (it % 251).toByte() }
    /**
     * Lowercase hex with two digits per byte, 32 characters in all, the form passed as the
     * announced md5.
     */
    private val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }

    /**
     * Runs after every test, so a later init does not find an update announced by an earlier test.
     */
    @After
    fun noUpdate() {
        standIn.updateInfo = null
    }

    /** Inits with check_update answering need_update for the file at [url]. */
    private fun initWithUpdate(url: String, sum: String = md5, callback: RecordingCallback = RecordingCallback()): Activity {
        standIn.updateInfo = JSONObject().put("url", url).put("md5", sum).put("size", apk.size).put("tips", "Bug fixes")
        return initSdk(callback)
    }

    private fun Dialog.view(id: String): View = findViewById(MR.getIdentifier("id", id))

    private fun Dialog.text(id: String) = (view(id) as TextView).text.toString()

    /** A user's tap: some time passes since the last one, as the buttons ignore double taps. */
    private fun downloads(name: String) = standIn.received.count { it.path == "/files/$name" }

    @Test
    fun updateDownloadsChecksAndInstallsThenReusesTheDownload() {
        val callback = RecordingCallback()
        val game = initWithUpdate(standIn.serveFile("game-2.apk", apk), callback = callback)

        // Init reports code 0 with an empty message while the update dialog is still up.
        assertEquals(listOf("onInit(0,)"), callback.events)
        val dialog = ShadowDialog.getLatestDialog() as ForceUpgradeDialog
        assertEquals("Bug fixes", dialog.text("upgradeTips"))
        click(dialog.view("install"))
        // Polls the game activity's started intents until the installer intent appears.
        val install = awaitInstall(game)

        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        assertEquals("com.zalnovik.library.zalnovik.upgrade.fileprovider", install.data!!.authority)
        assertEquals("100%", dialog.text("progressText"))
        assertEquals(View.VISIBLE, dialog.view("progressBar").visibility)
        assertEquals(1, downloads("game-2.apk"))

        // A second init announces the same file. Install must reuse the saved copy, so the URI
        // matches and the fetch count stays at 1.
        val again = initWithUpdate(standIn.serveFile("game-2.apk", apk))
        click(ShadowDialog.getLatestDialog().view("install"))
        assertEquals(install.data, awaitInstall(again).data)
        assertEquals(1, downloads("game-2.apk"))
    }

    private fun awaitInstall(game: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started intent is seen once.
        awaitUntil { shadowOf(game).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun wrongMd5OrFailedDownloadOffersRetryOrExit() {
        // a file whose MD5 is not the one announced, and a server that cannot be reached
        for ((url, sum) in listOf(standIn.serveFile("bad.apk", apk) to "0".repeat(32), "http://127.0.0.1:1/game.apk" to md5)) {
            val callback = RecordingCallback()
            val game = initWithUpdate(url, sum, callback)
            for (choice in listOf("positiveButton", "negativeButton")) { // retry, then exit
                // On the second pass this is the upgrade dialog shown again after retry; a failed
                // cast here means retry did not bring it back.
                val upgrade = ShadowDialog.getLatestDialog() as ForceUpgradeDialog
                click(upgrade.view("install"))
                // The failure dialog replaces the upgrade dialog, which must also be closed.
                awaitUntil { ShadowDialog.getLatestDialog() !== upgrade }
                assertFalse(upgrade.isShowing)
                assertEquals("Update failed", ShadowDialog.getLatestDialog().text("commonTitle"))
                click(ShadowDialog.getLatestDialog().view(choice))
            }
            awaitUntil { callback.events.contains("onQuit") }
            // Neither failure case may start an install intent.
            assertEquals(null, shadowOf(game).nextStartedActivity)
        }
    }

    @Test
    fun cancelAsksThenExitsOrKeepsUpdating() {
        val callback = RecordingCallback()
        initWithUpdate(standIn.serveFile("cancel.apk", apk), callback = callback)
        val upgrade = ShadowDialog.getLatestDialog()

        // Close does not exit at once; it asks first.
        click(upgrade.view("close"))
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("Cancel the update?", ask.text("commonTitle"))
        // Declining keeps the update going: the question closes and the upgrade dialog stays
        // shown.
        click(ask.view("negativeButton"))
        assertFalse(ask.isShowing)
        assertTrue(upgrade.isShowing)

        click(upgrade.view("close"))
        // Confirming the question exits through onQuit.
        click(ShadowDialog.getLatestDialog().view("positiveButton"))
        awaitUntil { callback.events.contains("onQuit") }
    }

    @Test
    fun noUpdateCompletesInitWithoutTheDialog() {
        standIn.updateInfo = null
        val callback = RecordingCallback()
        initSdk(callback)
        assertEquals(listOf("onInit(0,)"), callback.events)
        // Passes whether the latest dialog is null or some other dialog.
        assertFalse(ShadowDialog.getLatestDialog() is ForceUpgradeDialog)
    }

    /** A download's delegate that keeps its results. */
    private class Results : DownloadFactory.DownloadDelegate {
        val events = CopyOnWriteArrayList<String>()
        override fun onSuccess(resultFile: File) { events += "success ${resultFile.name}" }
        /**
         * Accepts any file, so these tests see download outcomes with no checksum involved.
         */
        override fun onCheck(resultFile: File) = true
        override fun onProgress(downloadSize: Long, totalSize: Long) {}
        override fun onFail(code: Int, position: Long) { events += "fail $code" }
        override fun onPause(position: Long) {}
    }

    private val files get() = RuntimeEnvironment.getApplication().filesDir

    @Test
    fun aRequestThatFoundNoPlaceToSaveCanStartAgain() {
        // A plain file named blocked means blocked/upgrade cannot be created as a folder.
        val blocked = File(files, "blocked").apply { writeText("a file where the folder goes") }
        val request = DownloadFactory.Request(standIn.serveFile("room.apk", apk), File(blocked, "upgrade").path, "room.apk", apk.size.toLong(), 0)
        val results = Results()
        val download = DownloadFactory.create().apply { register(results) }

        // The second start must run and fail again rather than be ignored after the first failure;
        // two events prove it.
        download.start(request)
        awaitUntil { results.events.size == 1 }
        download.start(request)
        awaitUntil { results.events.size == 2 }

        val noSpace = "fail ${DownloadFactory.DownloadCode.NO_SPACE}"
        assertEquals(listOf(noSpace, noSpace), results.events)
    }

    @Test
    fun twoStartsBeforeTheDownloadThreadRunsDownloadTheLatestOnce() {
        val url = standIn.serveFile("twice.apk", apk)
        val dir = File(files, "twice").path
        val results = Results()
        val download = DownloadFactory.create().apply { register(results) }
        // Reads the private mThreadHandler to reach the download thread's looper. Pausing it keeps
        // both starts queued.
        val thread = shadowOf(ReflectionHelpers.getField<Handler>(download, "mThreadHandler").looper)

        thread.pause()
        download.start(DownloadFactory.Request(url, dir, "first.apk", apk.size.toLong(), 0))
        download.start(DownloadFactory.Request(url, dir, "second.apk", apk.size.toLong(), 0))
        thread.unPause()
        // Runs the download thread, then the main looper, so anything posted there also runs.
        thread.idle()
        shadowOf(Looper.getMainLooper()).idle()

        // Only the later request ran: first.apk produced neither a success nor a failure.
        assertEquals(listOf("success second.apk"), results.events)
    }
}
