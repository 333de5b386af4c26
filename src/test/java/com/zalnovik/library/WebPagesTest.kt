package com.zalnovik.library

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.common.view.webview.MuMuWebView
import com.zalnovik.library.common.view.webview.WebViewDelegateAdapter
import com.zalnovik.library.common.view.webview.prompt.WebViewPromptApi
import com.zalnovik.library.core.fullweb.MuMuFullWebFragment
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.MuMuUriHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * Lazy, so the file is registered only by tests that open the page; serveFile gives the URL
     * that the web view is expected to load.
     */
    private val page by lazy { standIn.serveFile("event.html", "<html><body>Event</body></html>".toByteArray()) }
    /**
     * Builds {"code":0,"msg":"success","data":null}; JSONObject.NULL keeps the data key present
     * with a null value instead of dropping it.
     */
    private val plainSuccess = JSONObject().put("code", 0).put("msg", "success").put("data", JSONObject.NULL).toString()

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Follows a mumu://store/open_webview link from [from] through the dispatch to the launch activity. */
    private fun openFullWeb(from: Activity): FragmentActivity {
        // The page URL is encoded into the url query parameter so its own characters cannot split
        // the outer link.
        MuMuUriHandler.gotoUrl(from, "mumu://store/open_webview?url=" + Uri.encode(page))
        val dispatch = start(shadowOf(from).nextStartedActivity)
        // The game starts the dispatch activity with a plain start, and the dispatch activity
        // starts the launch activity for a result, so each hop is read differently.
        return start(shadowOf(dispatch).nextStartedActivityForResult.intent) as FragmentActivity
    }

    private fun FragmentActivity.fullWebFragment(): MuMuFullWebFragment {
        val id = MR.getIdentifier("id", "fullContainer")
        awaitUntil { supportFragmentManager.findFragmentById(id) != null }
        return supportFragmentManager.findFragmentById(id) as MuMuFullWebFragment
    }

    /**
     * Assumes the web view is the first child of webContainer.
     */
    private fun MuMuFullWebFragment.webView() =
        requireView().findViewById<ViewGroup>(MR.getIdentifier("id", "webContainer")).getChildAt(0) as MuMuWebView

    private fun webView(): MuMuWebView = openFullWeb(initSdk()).fullWebFragment().webView()

    private fun Dialog.view(id: String): TextView = findViewById(MR.getIdentifier("id", id))

    @Test
    fun openWebviewLinkShowsThePageFullScreenAndCloseFinishesIt() {
        val launch = openFullWeb(initSdk())
        val fragment = launch.fullWebFragment()

        assertEquals(page, shadowOf(fragment.webView()).lastLoadedUrl)
        assertFalse(launch.isFinishing)
        // The close button finishes the launch activity that hosts the page.
        click(fragment.requireView().findViewById(MR.getIdentifier("id", "close")))
        assertTrue(launch.isFinishing)
    }

    @Test
    fun anOpenWebviewLinkFromTheApplicationContextStartsTheDispatchInANewTask() {
        initSdk()
        val app = RuntimeEnvironment.getApplication()

        // The application context is not an Activity, so a start from it needs
        // FLAG_ACTIVITY_NEW_TASK, which the assertion below checks.
        MuMuUriHandler.gotoUrl(app, "mumu://store/open_webview?url=" + Uri.encode(page))

        val dispatch = shadowOf(app).nextStartedActivity
        assertEquals("com.zalnovik.library.core.ui.MuMuDispatchActivity", dispatch.component!!.className)
        assertTrue(dispatch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun pageProgressReachesTheDelegate() {
        val web = webView()
        val progress = mutableListOf<Int>()
        web.setDelegateCallback(object : WebViewDelegateAdapter() {
            override fun onProgressChanged(webview: WebView?, newProgress: Int) { progress += newProgress }
        })

        // The chrome client is called directly, because no real page load happens under
        // Robolectric.
        web.webChromeClient!!.onProgressChanged(web, 60)

        assertEquals(listOf(60), progress)
    }

    @Test
    fun httpLinksOpenTheInnerBrowserWithMumuwebElseABrowser() {
        val game = initSdk()
        // The mumuweb=1 query parameter picks the SDK's inner browser; the same link without it
        // goes to an ACTION_VIEW browser intent.
        val inner = "https://games.example/news?id=7&mumuweb=1"

        MuMuUriHandler.gotoUrl(game, inner)
        val dispatch = shadowOf(game).nextStartedActivity
        assertEquals("com.zalnovik.library.core.ui.MuMuDispatchActivity", dispatch.component!!.className)
        assertEquals(inner, dispatch.getBundleExtra("extras")!!.getString("webview_url"))

        MuMuUriHandler.gotoUrl(game, "https://games.example/news?id=7")
        val browser = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://games.example/news?id=7", browser.dataString)
    }

    @Test
    fun getHeaderParamsAndGetTicketAnswerThePage() {
        val web = webView()

        val headers = JSONObject(web.prompt("getHeaderParams")).getJSONObject("data").getJSONObject("headers")
        assertEquals(CommonInfoStore.Client.getDeviceId(), headers.getString("X-Param-Client-device-id"))
        assertEquals(CommonInfoStore.Rom.uuid, headers.getString("Player-UUID"))
        assertEquals("app-1", headers.getString("X-Param-Client-app-id"))

        // The ticket comes from the server: standIn must have received a call to the web ticket
        // endpoint.
        val ticket = JSONObject(web.prompt("getTicket")).getJSONObject("data").getString("ticket")
        assertTrue(ticket.startsWith("ticket"))
        assertTrue(standIn.received.any { it.path == "/api/v2/login/get_web_ticket" })
    }

    @Test
    fun onHandleUriRoutesTheLinkThroughTheUriHandler() {
        val web = webView()
        val link = "mumu://store/open_webview?url=" + Uri.encode("https://games.example/help")

        assertEquals(plainSuccess, web.prompt("onHandleUri", JSONObject().put("arg1", link)))

        val dispatch = shadowOf(web.context as Activity).nextStartedActivity
        // The link from the page ends in the same dispatch start as a native link, with the
        // decoded page URL in the extras bundle.
        assertEquals(1003, dispatch.getIntExtra("dispatch", -1))
        assertEquals("https://games.example/help", dispatch.getBundleExtra("extras")!!.getString("webview_url"))
    }

    @Test
    fun showDialogReportsTheChoiceToThePageAndHideDialogDismissesIt() {
        val web = webView()
        val data = JSONObject().put("title", "Reward").put("message", "Claim it?").put("confirm", "Claim")
            .put("cancel", "Later").put("tips", JSONObject().put("text", "Rules").put("url", "https://games.example/rules"))
            .put("on_success", "onDialogResult").put("on_failure", "onDialogFailed")
        // Each button reports through the function named by on_success, called with a JSON type;
        // on_failure is sent but none of these clicks calls it.
        fun lastJs() = shadowOf(web).lastEvaluatedJavascript

        assertEquals(plainSuccess, web.prompt("showDialog", data))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Reward", "Claim it?", "Rules", "Claim", "Later"),
            listOf("commonTitle", "commonMessage", "tips", "positiveButton", "negativeButton").map { dialog.view(it).text.toString() })
        // The tips link reports textLink, and only the confirm click is checked for dismissing the
        // dialog.
        click(dialog.view("tips"))
        assertEquals("onDialogResult({\"type\":\"textLink\"})", lastJs())
        click(dialog.view("positiveButton"))
        assertEquals("onDialogResult({\"type\":\"confirm\"})", lastJs())
        assertFalse(dialog.isShowing)

        web.prompt("showDialog", data)
        click(ShadowDialog.getLatestDialog().view("negativeButton"))
        assertEquals("onDialogResult({\"type\":\"cancel\"})", lastJs())

        // A third dialog is shown only to check that hideDialog dismisses whichever dialog is
        // showing.
        web.prompt("showDialog", data)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(plainSuccess, web.prompt("hideDialog"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun closeRenderFinishAndPaymentStatusReachThePromptCallback() {
        val web = webView()
        val events = mutableListOf<String>()
        web.setPromptCallback(object : WebViewPromptApi {
            override fun onClosePage() { events += "close" }
            override fun onPaymentComplete(isSucceed: Boolean) { events += "paid $isSucceed" }
            override fun onPageLoadComplete(payChannelNum: Int) { events += "rendered $payChannelNum" }
        })

        // onClose, a render finish with channel_num 3 and a paymentResult status with success true
        // map in that order to onClosePage, onPageLoadComplete(3) and onPaymentComplete(true).
        web.prompt("onClose")
        web.prompt("sendRenderFinishEvent", JSONObject().put("channel_num", 3))
        web.prompt("syncClientStatus", JSONObject().put("status", "paymentResult").put("success", true))

        assertEquals(listOf("close", "rendered 3", "paid true"), events)
    }

    @Test
    fun unknownActionOrBadJsonIsConfirmedWithThePlainSuccessBody() {
        val web = webView()
        assertEquals(plainSuccess, web.prompt("openWallet"))
        // Input that is not JSON at all is answered with the same body as an unknown action.
        assertEquals(plainSuccess, web.promptRaw("not json {"))
    }
}
