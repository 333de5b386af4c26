/*
 * Tests the pay flow with the store installed and the SDK initialized before each test. It covers
 * parameter checks, the order the cashier page sends to standIn, and the page's prompt messages
 * that size the sheet and report results. It also covers cancelling by closing, retry after a
 * refused order, and logging in first when no valid account is stored. order builds complete
 * params a test can alter through fill. cashier waits for the pay sheet's web view, and orderId
 * reads the order id from the URL it last loaded, linking the page to standIn's record.
 */
package com.zalnovik.library

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renretor.app.fcount.fcount.FCount
import com.zalnovik.library.account.MuMuAccountShareManager
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.login.email.MuMuLoginEmailAddressFragment
import com.zalnovik.library.core.pay.MuMuPayFragment
import com.zalnovik.library.db.Repository
import com.zalnovik.library.params.MuMuPayParams
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PayTest {

    private val callback = RecordingCallback()
    /**
     * Set in setUp to the activity initSdk returns, so every test starts initialized with one
     * onInit event recorded.
     */
    private lateinit var game: Activity

    private fun order(fill: MuMuPayParams.() -> Unit = {}) = MuMuPayParams().apply {
        gameOrderId = "cp-order-1"
        gameUserId = "player-1"
        goodsId = "gem-60"
        goodsName = "60 gems"
        goodsCount = 2
        goodsUnit = 499
        goodsCurrency = "USD"
        payCallbackUrl = "https://game.example/paid"
        payCustomData = "note"
        // fill runs after the defaults, so a test's changes override them.
        fill()
    }

    @Before
    fun setUp() {
        installStore()
        game = initSdk(callback)
    }

    /** The pay sheet's order as the server received it, once the cashier page is loading. */
    private fun FragmentActivity.cashier(): WebView {
        // The container gets its single child once the cashier page starts loading.
        awaitUntil { view<ViewGroup>("webContainer").childCount == 1 }
        return view<ViewGroup>("webContainer").getChildAt(0) as WebView
    }

    private fun orderId(web: WebView) = android.net.Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("order")!!

    @Test
    fun payBeforeInitAndWithAMissingFieldFail() {
        // The flag is cleared only for the first pay, which reports 300. It is then restored, so
        // the empty currency and the null count each report 3002.
        CommonInfoStore.Client.isInitialized = false
        MuMuApi.getInstance().pay(game, order())
        CommonInfoStore.Client.isInitialized = true
        MuMuApi.getInstance().pay(game, order { goodsCurrency = "" })
        MuMuApi.getInstance().pay(game, order { goodsCount = null })

        // Four events are expected: the init success, then the three pay results in call order.
        awaitUntil { callback.events.size == 4 }
        assertEquals(listOf("onPay(300,初始化未完成，请在初始化完成后再调用相关接口)", "onPay(3002,支付参数错误)", "onPay(3002,支付参数错误)"),
            callback.events.drop(1))
        // None of the rejected pays started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun loggedInPayCreatesTheOrderAndThePagesResultReachesTheGame() {
        storedAccount("payer@mail.example")
        MuMuApi.getInstance().pay(game, order())
        val sheet = openSheet()
        awaitUntil { sheet.fragment() is MuMuPayFragment }
        val web = sheet.cashier()
        val sent = standIn.order(orderId(web))!!
        // Each game field maps to a request parameter, for example goodsUnit 499 to
        // goods_unit_price_minor and goodsCount 2 to goods_count.
        assertEquals(listOf("cp-order-1", "player-1", "gem-60", "60 gems", 2, 499, "USD", "https://game.example/paid", "note"),
            listOf("cp_order_id", "cp_user_id", "goods_id", "goods_name", "goods_count", "goods_unit_price_minor",
                "goods_currency", "callback_url", "custom_data").map { sent.get(it) })

        // The render event with channel_num 3 shows the web container and resizes the bottom
        // sheet.
        web.prompt("sendRenderFinishEvent", JSONObject().put("channel_num", 3))
        assertEquals(View.VISIBLE, sheet.view<View>("webContainer").visibility)
        fun px(n: Int) = sheet.resources.getDimension(com.zalnovik.library.utils.MR.getIdentifier("dimen", "mumu_sdk_px_$n"))
        // The expected height counts three px(104) terms, matching channel_num 3, and is capped at
        // 70% of the screen. On a 2000 px screen, for instance, the cap is 1400 px.
        val pageHeight = (2 * px(181) + 3 * px(104) + 2 * px(12)).toInt()
        val maxHeight = (sheet.resources.displayMetrics.heightPixels * 0.7f).toInt()
        assertEquals(minOf(pageHeight, maxHeight), sheet.view<View>("bottomSheet").layoutParams.height)
        // The first result is sent before the order is paid and gives 3003. After markPaid, the
        // same message gives 0, and the sheet stays open for both.
        web.prompt("syncClientStatus", JSONObject().put("status", "paymentResult").put("success", standIn.isPaid(orderId(web))))
        standIn.markPaid(orderId(web))
        web.prompt("syncClientStatus", JSONObject().put("status", "paymentResult").put("success", standIn.isPaid(orderId(web))))

        awaitUntil { callback.events.size == 4 }
        assertEquals(listOf("onPay(3003,实际支付失败)", "onPay(0,)"), callback.events.takeLast(2))
        assertTrue(!sheet.isFinishing)
        // closing the sheet once paid is no cancel
        click(sheet.view("sheetClose"))
        // The last event is still the success, with no cancel added after it.
        assertEquals("onPay(0,)", callback.events.last())
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun leavingThePaySheetBeforeItOrdersOrdersNothing() {
        storedAccount("leaver@mail.example")
        MuMuApi.getInstance().pay(game, order())
        // startNext builds the dispatch activity. The sheet is built by hand to keep its
        // controller for the lifecycle calls below.
        startNext()
        val intent = nextStartedIntent()
        val sheet = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        awaitUntil { (sheet.get() as FragmentActivity).fragment() is MuMuPayFragment }
        val creates = standIn.received.count { it.path == "/api/v2/sdk/order/create" }

        sheet.pause().stop().destroy()
        // Advancing time lets any delayed order request run. An unchanged count shows that leaving
        // before ordering creates no order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

        assertEquals(creates, standIn.received.count { it.path == "/api/v2/sdk/order/create" })
    }

    @Test
    fun closingThePaySheetCancelsAndIsTracked() {
        storedAccount("closer@mail.example")
        MuMuApi.getInstance().pay(game, order())
        val sheet = openSheet()
        sheet.cashier()

        click(sheet.view("sheetClose"))

        awaitUntil { callback.events.size == 3 }
        assertEquals("onPay(3001,用户取消支付)", callback.events.last())
        // FCount's last event records the close as PayProcessClick with action_name
        // closepaymentpop.
        assertEquals("PayProcessClick", FCount.instance!!.events.last().first)
        assertEquals("closepaymentpop", FCount.instance!!.events.last().second["action_name"])
    }

    @Test
    fun refusedOrderShowsTheErrorViewWhoseRetryOrdersAgain() {
        storedAccount("zero@mail.example")
        // A zero unit price makes the order get refused, so the sheet shows its error view instead
        // of the cashier.
        MuMuApi.getInstance().pay(game, order { goodsUnit = 0 })
        val sheet = openSheet()
        awaitUntil { sheet.view<View>("webErrorView").visibility == View.VISIBLE }
        val creates = standIn.received.count { it.path == "/api/v2/sdk/order/create" }

        click(sheet.view("webErrorRetry"))

        // Retry sends exactly one more order create.
        awaitUntil { standIn.received.count { it.path == "/api/v2/sdk/order/create" } == creates + 1 }
    }

    /** The login sheet opened for pay: logs in by email, and the sheet's result reaches the dispatcher. */
    private fun loginOnSheet(dispatch: FragmentActivity, sheet: FragmentActivity, email: String) {
        emailLogin(sheet, email)
        awaitUntil { MuMuAccountShareManager.queryAll().isNotEmpty() }
        awaitUntil { sheet.isFinishing }
        // receiveResult delivers RESULT_OK to the dispatcher with the sheet's intent, as the
        // sheet's successful finish would.
        shadowOf(dispatch).receiveResult(sheet.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun withoutAnAccountPayLogsInFirstThenOpensThePaySheet() {
        MuMuApi.getInstance().pay(game, order())
        val dispatch = startNext()
        val sheet = startNext()
        // the login sheet carries the order along
        assertEquals(1000, sheet.intent.getIntExtra("launch", -1))
        assertEquals("cp-order-1", sheet.intent.getStringExtra("pay_game_order_id"))

        loginOnSheet(dispatch, sheet, "new@mail.example")

        // After the login result, the dispatcher starts the pay sheet, which orders with the
        // carried game order id.
        val paySheet = startNext()
        awaitUntil { paySheet.fragment() is MuMuPayFragment }
        assertEquals("cp-order-1", standIn.order(orderId(paySheet.cashier()))!!.getString("cp_order_id"))
        // The login also reached the game, as the event after init.
        assertEquals("onLogin(0,)", callback.events[1])
    }

    @Test
    fun expiredStoredAccountAsksToLogInAgainThenPays() {
        Repository.updateLoginInfo(storedAccount("stale@mail.example").copy(token = "expired"))
        MuMuApi.getInstance().pay(game, order())

        // The expired token makes pay show a dialog naming the account. Its positive button leads
        // to the login sheet prefilled with the stored address.
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(id("commonMessage")).text.contains("stale"))
        dialog.findViewById<View>(id("positiveButton")).performClick()
        val dispatch = startNext()
        val sheet = startNext()
        awaitUntil { sheet.fragment() is MuMuLoginEmailAddressFragment }
        assertEquals("stale@mail.example", sheet.view<View>("addressInput").findViewById<TextView>(id("input")).text.toString())

        loginOnSheet(dispatch, sheet, "stale@mail.example")

        val paySheet = startNext()
        awaitUntil { paySheet.fragment() is MuMuPayFragment }
        // Reaching the cashier shows the pay went ahead after logging in again.
        paySheet.cashier()
    }
}
