/*
 * Checks the routing when standIn's config enables the shared library. init, login, pay and report
 * then go to com.zalnovik.shared's MuMuApi, which records each call as a name/params pair in
 * receivedCalls, and its answers come back to the game's callback. initShared waits for a new
 * "init" entry rather than any entry. Further tests check that the shared tracker feeds FCount,
 * that activity proxies hand their lifecycle to the shared library (logged under
 * "MuMuShared/<name>" tags), and that a throwing shared library falls back to the SDK's own path.
 */
package com.zalnovik.library

import android.app.Activity
import com.renretor.app.fcount.fcount.FCount
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.core.ui.MuMuLaunchActivityApiImpl
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.params.MuMuReportParams
import com.zalnovik.library.params.MuMuReportParams.ReportEvent
import com.zalnovik.library.utils.MuMuUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import com.zalnovik.shared.api.MuMuApi as SharedApi
import com.zalnovik.shared.core.track.MuMuTrackApiImpl as SharedTrack

/** game/config enables the shared library: calls go to the com.zalnovik.shared stand-in. */
@RunWith(RobolectricTestRunner::class)
class SharedLibraryTest {

    /**
     * Read through getInstance on every access rather than cached in a field.
     */
    private val shared get() = SharedApi.getInstance()

    private fun sharedCalls() = shared.receivedCalls.map { it.first }

    /** Inits the SDK and waits until the game config has handed init to the shared library too. */
    private fun initShared(callback: RecordingCallback = RecordingCallback()): Activity {
        standIn.enableSharedLibrary = true
        // The count of earlier inits is kept so an init already in receivedCalls cannot satisfy
        // the wait.
        val inits = sharedCalls().count { it == "init" }
        val game = initSdk(callback)
        awaitUntil { sharedCalls().count { it == "init" } > inits }
        return game
    }

    private fun sharedActivityLog(name: String) =
        ShadowLog.getLogsForTag("MuMuShared/$name").map { it.msg }.filter { it.startsWith("on") }

    @Test
    fun loginPayAndReportGoToTheSharedLibraryAndItsAnswersReachOurCallback() {
        val callback = RecordingCallback()
        val game = initShared(callback)
        assertEquals("MuMuInitParams(appId=app-1, appKey=key-1, enableLogcat=false, enableFloatingBall=true)",
            shared.receivedCalls.last { it.first == "init" }.second.toString())

        MuMuApi.getInstance().login(game, MuMuLoginParams().apply { autoLogin = false })
        MuMuApi.getInstance().pay(game, MuMuPayParams().apply {
            gameOrderId = "o1"; gameUserId = "p1"; goodsId = "g1"; goodsName = "Gems"; goodsCount = 2
            goodsUnit = 99; goodsCurrency = "USD"; payCallbackUrl = "https://game.example/cb"; payCustomData = "c"
        })
        MuMuApi.getInstance().report(game, MuMuReportParams(ReportEvent.ROLE_ENTER).apply {
            cpUserId = "cp"; roleId = "r1"; roleName = "Knight"; roleServerId = "s1"; roleServerName = "North"
            roleLevel = 7; roleType = "t"; rolePartName = "guild"; gameVipLevel = 2; gameMoney = 50
        })

        // The last three calls are login, pay and report in that order, with each parameter object
        // passed on with every field as the game set it.
        assertEquals(listOf(
            "login" to "MuMuLoginParams(autoLogin=false)",
            "pay" to "MuMuPayParams(gameOrderId=o1, gameUserId=p1, goodsId=g1, goodsName=Gems, goodsCount=2, " +
                "goodsUnit=99, goodsCurrency=USD, payCallbackUrl=https://game.example/cb, payCustomData=c)",
            "report" to "MuMuReportParams(event=${ReportEvent.ROLE_ENTER}, cpUserId=cp, roleId=r1, roleName=Knight, " +
                "roleServerId=s1, roleServerName=North, roleLevel=7, roleType=t, rolePartName=guild, gameVipLevel=2, gameMoney=50)"),
            shared.receivedCalls.takeLast(3).map { it.first to it.second.toString() })
        // The shared library's answers, onLogin with code 0 and onPay with SharedApi.PAY_UNPAID,
        // reach the game callback.
        assertEquals(listOf("onLogin(0,)", "onPay(${SharedApi.PAY_UNPAID},unpaid (shared library stand-in))"),
            callback.events.takeLast(2))
        val account = callback.accounts.last()!!
        assertTrue(account.uid.startsWith("shared_") && account.token.isNotEmpty())
        // For a uid "shared_X" the nickname is "shared player X", as the shared login builds both
        // from the same suffix.
        assertEquals("shared player " + account.uid.removePrefix("shared_"), account.nickName)
        // Nothing was started on the game activity, so login never opened the SDK's own screens.
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun sharedTrackEventsReachOurTracker() {
        initShared()

        // Called on the shared tracker directly, as the shared library would, to show that both
        // events and profiles are forwarded to FCount.
        SharedTrack.track("SharedEvent", mapOf("k" to "v"))
        SharedTrack.trackUserProfile(mapOf("user_id" to "u1"))

        assertEquals("SharedEvent" to mapOf("k" to "v"), FCount.instance!!.events.last())
        assertEquals(mapOf("user_id" to "u1"), FCount.instance!!.userProfile!!.profiles.last())
    }

    @Test
    fun activityProxiesSendLifecycleToTheSharedLibrary() {
        val game = initShared()

        MuMuUtils.openFullWebView(game, "https://game.example/page")
        // openFullWebView starts the dispatch activity and launch type 1002 starts the launch
        // activity; building both runs their proxies' lifecycle.
        val dispatch = buildStartedActivity(game)
        MuMuLaunchActivityApiImpl.launch(game, 1002, 1002)
        buildStartedActivity(game)

        val lifecycle = listOf("onCreate", "onStart", "onResume")
        assertEquals(lifecycle, sharedActivityLog("MuMuDispatchActivityApiImpl").takeLast(3))
        assertEquals(lifecycle, sharedActivityLog("MuMuLaunchActivityApiImpl").takeLast(3))
        // The dispatch proxy was handled by the shared library, so the dispatch activity started
        // nothing of its own.
        assertNull(shadowOf(dispatch).nextStartedActivity)
    }

    @Test
    fun aThrowingSharedCallFallsBackToMuMuApiImpl() {
        val callback = RecordingCallback()
        val game = initShared(callback)
        // failing makes the shared calls throw. The finally resets it, because the flag would
        // otherwise leak into later tests.
        SharedApi.failing = true
        try {
            MuMuApi.getInstance().login(game, MuMuLoginParams().apply { autoLogin = false })
            // our login opens the dispatch activity; its proxy falls back too and launches the sheet
            val launch = shadowOf(buildStartedActivity(game)).nextStartedActivity
            assertEquals("com.zalnovik.library.core.ui.MuMuLaunchActivity", launch.component!!.className)
            MuMuApi.getInstance().pay(game, MuMuPayParams())
            MuMuApi.getInstance().report(game, MuMuReportParams(ReportEvent.CP_LOGIN).apply { cpUserId = "cp-fallback" })

            // All three calls still reached the shared API before falling back, so the fallback
            // follows a throw rather than skipping the shared path.
            assertEquals(listOf("login", "pay", "report"), sharedCalls().takeLast(3))
            awaitUntil { callback.events.last().startsWith("onPay(3002,") }
            awaitUntil { "cp-fallback" in standIn.reportedCpUserIds }
        } finally {
            SharedApi.failing = false
        }
    }
}
