/*
 * Robolectric tests of PlatformState, which turns the game's "||"-joined strings into calls on
 * QuickSDK's Sdk, User and Payment and reports outcomes as UnityPlayer messages. Before each test
 * the static instance and the recorded calls, activities, reports and messages are cleared, and
 * most tests call init first because actions before init do nothing. QuickSDK's notifiers are
 * driven by hand to play out login, switch-account and exit outcomes.
 */
package com.unity3d.player

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.common.base.Listener
import com.common.base.LoginResult
import com.quicksdk.Payment
import com.quicksdk.QuickSDK
import com.quicksdk.Sdk
import com.quicksdk.User
import com.quicksdk.entity.UserInfo
import com.quicksdk.notifier.ExitNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PlatformStateTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own freshly set-up
     * UnityPlayerActivity.
     */
    private val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
    /**
     * A getter rather than a stored value, because freshProcess clears the static instance and
     * later reads must get the new one.
     */
    private val platform get() = PlatformState.getInstance()
    private val sdk = Sdk.getInstance()
    private val submitted = User.getInstance().submitted
    private val quick = QuickSDK.getInstance()

    /** The messages Unity received, as "method(arg)". */
    private fun messages() = UnityPlayer.messages.map { "${it[1]}(${it[2]})" }

    private class RecordingListener : Listener.LoginListener, Listener.LogoutListener {
        val events = mutableListOf<String>()
        override fun onLoginSuccess(result: LoginResult) { events += "success(${result.userId},${result.token})" }
        override fun onLoginCancel() { events += "cancel" }
        override fun onloginFailed(code: Int) { events += "failed($code)" }
        override fun onLogoutSuccess() { events += "logout" }
    }

    @Before
    fun freshProcess() {
        // PlatformState keeps its instance in a static field: each test starts as a new process would
        PlatformState::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        UnityPlayer.messages.clear()
        sdk.calls.clear()
        sdk.activities.clear()
        submitted.clear()
        // Every test starts with the SDK's exit dialog turned off; the exit test switches it on
        // for its second half.
        quick.setShowExitDialog(false)
    }

    @Test
    fun actionsBeforeInitAreIgnoredAndInitSendsLaunchStartOnce() {
        val lastOrder = Payment.getInstance().lastOrderInfo
        platform.login(activity, null)
        platform.logout(activity, null)
        platform.submitExtraData("EnterGame", ROLE)
        platform.pay(activity, ORDER, null)
        platform.exit(null)
        assertTrue(messages().isEmpty() && submitted.isEmpty() && sdk.calls.isEmpty())
        // The same order object shows pay built no order before init.
        assertSame(lastOrder, Payment.getInstance().lastOrderInfo)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        platform.init(activity, null)
        // Even with the init notifier's success fired by hand and init called twice, the SDK gets
        // one init and UnityPlayer one LaunchStart.
        quick.initNotifier.onSuccess()
        platform.init(activity, null)

        assertEquals(listOf("onCreate", "init YOUR_PRODUCT_CODE"), sdk.calls)
        // Each message is an array of target, method and argument; LaunchStart's target is
        // "Launch".
        assertEquals("Launch", UnityPlayer.messages.single()[0])
        assertEquals(listOf("LaunchStart(adsard_gpeney_endly_dc4)"), messages())
    }

    @Test
    fun loginSendsOnLoginSuccessAndGivesTheListenerTheUser() {
        platform.init(activity, null)
        val listener = RecordingListener()

        platform.login(activity, listener)

        val (_, method, arg) = UnityPlayer.messages.single { it[1] != "LaunchStart" }
        // The argument holds five "||"-separated fields: a fixed prefix, user id, token, a
        // positive time and channel 0.
        val (prefix, uid, token, time, channel) = arg.split("||")
        assertEquals("OnLoginSuccess OP_sdk_quick 0", "$method $prefix $channel")
        assertTrue(time.toLong() > 0)
        assertEquals(listOf("success($uid,$token)"), listener.events)
    }

    @Test
    fun loginCancelAndFailureSendOnLoginFailed() {
        platform.init(activity, null)
        val listener = RecordingListener()
        platform.login(activity, listener)

        quick.loginNotifier.onCancel()
        // Cancel and failure each send OnLoginFailed; the listener gets failure as -1 whatever
        // code the SDK passed, and drop(1) skips the login's success.
        quick.loginNotifier.onFailed("denied", "42")

        assertEquals(List(2) { "OnLoginFailed(adsard_gpeney_endly_dc4)" }, messages().takeLast(2))
        assertEquals(listOf("cancel", "failed(-1)"), listener.events.drop(1))
    }

    @Test
    fun logoutSendsTheLastUserId() {
        platform.init(activity, null)
        platform.login(activity, null)
        // The switch replaces the stored user, so logout reports u2 rather than the user from the
        // earlier login.
        quick.switchAccountNotifier.onSuccess(UserInfo("u2", "t2", 5))
        val listener = RecordingListener()

        platform.logout(activity, listener)

        assertEquals("OnLogoutSuccess(u2)", messages().last())
        assertEquals(listOf("logout"), listener.events)
    }

    @Test
    fun switchAccountSendsTheNewUserAndItsCancelOrFailureLogsInAgain() {
        platform.init(activity, null)

        quick.switchAccountNotifier.onSuccess(UserInfo("u2", "t2", 5))
        quick.switchAccountNotifier.onCancel()
        quick.switchAccountNotifier.onFailed("failed", "7")

        // The message after init's is the switch success: a fixed prefix, then the user id, token
        // and UserInfo number.
        assertEquals("OnSwitchAccountSuccess(SDK_ANDROID_FEILE_OPEN||u2||t2||5)", messages()[1])
        // A cancelled or failed switch logs in again, so two OnLoginSuccess messages follow.
        assertEquals(2, messages().count { it.startsWith("OnLoginSuccess(OP_sdk_quick||") })
    }

    @Test
    fun eachReportCodeSubmitsItsTypeWithTheRoleAndItsExtraFields() {
        platform.init(activity, null)

        // Every code gets the same role plus six extras; each report type takes only the extras it
        // needs.
        CODES.forEach { platform.submitExtraData(it, "$ROLE||30||2||40||Dragon Cave||12||20") }

        // The ten codes of CODES, in order, become types 1 through 10.
        assertEquals((1..10).toList(), submitted.map { it.type })
        assertTrue(submitted.all {
            "${it.serverId} ${it.serverName} ${it.roleId} ${it.roleName} ${it.level} ${it.vip} ${it.roleCreateTime} ${it.partyName}" ==
                "7 North 10086 Knight 25 3 1700000000 Guild"
        })
        // Index 2 is LevelUp: its first two extras fill the level value and level type id.
        with(submitted[2]) { assertEquals("30 2", "$levelVale $levelTypeId") }
        with(submitted[7]) {
            assertEquals("30 2 40 Dragon Cave 12 20", "$sectionType $mainSectionNo $sectionValue $sectionName $sectionId $sectionSum")
        }
        // DoTask fills four quest fields and OpenShop only the shop id.
        with(submitted[8]) { assertEquals("30 2 40 Dragon Cave", "$questType $questValue $questId $questName") }
        assertEquals("30", submitted[9].shopId)
    }

    @Test
    fun aBadRoleStringOrANonNumberWhereOneIsParsedSubmitsNothing() {
        platform.init(activity, null)

        // Each call fails differently: too few role fields, a non-number level, then extras too
        // few or not numbers where LevelUp, DoPass and DoTask parse them.
        platform.submitExtraData("EnterGame", "7||North||10086")
        platform.submitExtraData("EnterGame", ROLE.replace("||25||", "||high||"))
        platform.submitExtraData("LevelUp", "$ROLE||high||main")
        platform.submitExtraData("DoPass", "$ROLE||a||b||c||d||e||f")
        platform.submitExtraData("DoTask", "$ROLE||a||b")

        assertTrue(submitted.isEmpty())
    }

    @Test
    fun payPassesTheOrderInUnitsAndTheRoleToPayment() {
        platform.init(activity, null)
        platform.submitExtraData("EnterGame", ROLE)

        // The 650-cent price becomes amount and price 6.5 with count 1, and everything after the
        // product description becomes extrasParams, so "server=1||vip" keeps its separator.
        platform.pay(activity, ORDER, null)

        val order = Payment.getInstance().lastOrderInfo
        assertEquals(
            "o1001 60 Diamonds 1 6.5 6.5 diamond_60 60 diamonds server=1||vip",
            with(order) { "$cpOrderID $goodsName $count $amount $price $goodsID $goodsDesc $extrasParams" }
        )
        // The role comes from the EnterGame report, including the balance of 500 from its
        // currentDiamond field.
        assertEquals(
            "7 North Knight 10086 1700000000 25 3 500 Guild",
            with(Payment.getInstance().lastRoleInfo) {
                "$serverID $serverName $gameRoleName $gameRoleID $roleCreateTime $gameUserLevel $vipLevel $gameBalance $partyName"
            }
        )
        // A non-number price stops pay before Payment is called, so the last order is still the
        // first one.
        platform.pay(activity, "o1002||60 Diamonds||six||diamond_60||d||", null)
        assertSame(order, Payment.getInstance().lastOrderInfo)
    }

    @Test
    fun exitAsksTheSdkThroughTheGamesDialogOrTheSdksOwn() {
        platform.init(activity, null)
        // the bridge's own exit notifier ends the process: the test takes its place
        quick.exitNotifier = object : ExitNotifier {
            override fun onSuccess() {}
            override fun onFailed(message: String, trace: String) {}
        }
        sdk.calls.clear()

        platform.exit(null)
        // With the SDK dialog off, exit shows the game's AlertDialog and calls the SDK only after
        // it is confirmed.
        assertTrue(sdk.calls.isEmpty())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The confirmed exit reaches the SDK only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("exit"), sdk.calls)

        quick.setShowExitDialog(true)
        // With the SDK dialog on, exit goes straight to the SDK, passing the activity given to
        // init.
        platform.exit(null)
        assertEquals(listOf("exit", "exit"), sdk.calls)
        assertEquals(listOf(activity, activity), sdk.activities.takeLast(2))
    }

    @Test
    fun lifecycleForwardsReachTheSdkWithTheInitActivity() {
        platform.init(activity, null)
        sdk.calls.clear()
        sdk.activities.clear()

        platform.onRestart()
        platform.onStart()
        platform.onResume()
        platform.onPause()
        platform.onStop()
        platform.onNewIntent(Intent("game.intent"))
        platform.onActivityResult(1, 2, null)
        platform.onRequestPermissionsResult(3, arrayOf("p"), intArrayOf(0))
        platform.onDestroy()

        assertEquals(
            listOf("onRestart", "onStart", "onResume", "onPause", "onStop", "onNewIntent Intent { act=game.intent }",
                "onActivityResult 1 2", "onRequestPermissionsResult 3 [p] [0]", "onDestroy"),
            sdk.calls
        )
        // Nine forwards but eight activities: one of them passes no activity to the SDK.
        assertEquals(List(8) { activity }, sdk.activities)
    }

    private companion object {
        // serverId||serverName||roleId||roleName||roleLevel||vipLevel||roleCreateTime||currentDiamond||party
        const val ROLE = "7||North||10086||Knight||25||3||1700000000||500||Guild"
        // orderId||productName||price (cents)||productId||productDesc||extendStr
        const val ORDER = "o1001||60 Diamonds||650||diamond_60||60 diamonds||server=1||vip"
        val CODES = listOf("CreateRole", "EnterGame", "LevelUp", "ExitGame", "VIPLevelUp", "EnterCopy", "DoGuide",
            "DoPass", "DoTask", "OpenShop")
    }
}
