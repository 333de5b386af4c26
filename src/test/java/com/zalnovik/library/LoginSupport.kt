package com.zalnovik.library

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obbedex.store.login.provider.StoreLoginProvider
import com.obbedex.store.messenger.StoreMessageHandler
import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.core.login.email.MuMuLoginEmailAddressFragment
import com.zalnovik.library.core.login.email.MuMuLoginEmailCodeFragment
import com.zalnovik.library.db.Repository
import com.zalnovik.library.utils.MR
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertTrue
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The store app's message service: one per test JVM, as the SDK keeps its connection process-wide. */
val store by lazy { StoreMessageHandler() }

/** The store app, installed: its message service and shared-login provider, registered as Android would. */
fun installStore(): StoreMessageHandler {
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(StoreMessageHandler.COMPONENT, store)
    Robolectric.setupContentProvider(StoreLoginProvider::class.java, StoreLoginProvider.AUTHORITY)
    return store
}

/** The next activity the app started, built as Android would start it. */
fun nextStartedIntent(): Intent {
    var intent: Intent? = null
    awaitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

@Suppress("UNCHECKED_CAST")
fun startNext(): FragmentActivity {
    val intent = nextStartedIntent()
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        .setup().get() as FragmentActivity
}

/** The SDK's sheet: the dispatch activity, then the launch activity it starts. */
fun openSheet(): FragmentActivity {
    startNext()
    return startNext()
}

fun id(name: String) = MR.getIdentifier("id", name)

fun <T : View> FragmentActivity.view(name: String): T = findViewById(id(name))

fun FragmentActivity.fragment(): Fragment? = supportFragmentManager.findFragmentById(id("sheetContainer"))

/** A user's tap: some time passes first, as between two human taps. */
fun click(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun type(inputView: View, text: String) {
    inputView.findViewById<EditText>(id("input")).setText(text)
}

/** An account a login on this device stored earlier, with a hub token the user center issued. */
fun storedAccount(email: String, prior: Boolean = true): MuMuHubAccount {
    val user = standIn.userByEmail(email)
    val account = MuMuHubAccount(user.uid, user.nickname, standIn.issueHubToken(user.uid), 1000, "", email, prior)
    Repository.updateLoginInfo(account)
    return account
}

/** On the login sheet: email, then the address, then the code (the one the mailbox got unless given). */
fun emailLogin(sheet: FragmentActivity, address: String, code: String? = null) {
    awaitUntil { sheet.fragment() != null }
    if (sheet.fragment() !is MuMuLoginEmailAddressFragment) click(sheet.view("loginWithEmail"))
    awaitUntil { sheet.fragment() is MuMuLoginEmailAddressFragment }
    type(sheet.view("addressInput"), address)
    click(sheet.view("addressButton"))
    awaitUntil { sheet.fragment() is MuMuLoginEmailCodeFragment }
    type(sheet.view("codeInput"), code ?: standIn.emailCode(address)!!)
    click(sheet.view("codeButton"))
}

/** What a page's prompt(message) gets back, delivered to the web view's chrome client as the page would. */
fun WebView.prompt(action: String, data: Any = JSONObject()): String =
    promptRaw(JSONObject().put("scheme", "mumu").put("action", action).put("data", data).toString())

fun WebView.promptRaw(message: String): String {
    val result = JsPromptResult {}
    assertTrue(webChromeClient!!.onJsPrompt(this, url, message, "", result))
    awaitUntil { result.stringResult != null }
    return result.stringResult
}
