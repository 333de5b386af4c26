/*
 * Robolectric tests of PDUtils' saved-password check and coinsPay. Each test starts from the same
 * order, role, UID and voucher in QGPayManager. A password saved under a day ago makes coinsPay
 * post createOrder to standIn and then open a result page, while an older one opens the coins-pay
 * page instead.
 */
package com.fenrotec.utils

import android.app.Activity
import android.content.Context
import com.fenrotec.QGManager
import com.fenrotec.activity.QGPaySuccessActivity
import com.fenrotec.activity.QGSdkCoinsPayActivity
import com.fenrotec.manager.QGPayManager
import com.zalnovik.library.awaitUntil
import com.zalnovik.library.standIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PDUtilsTest {

    private lateinit var activity: Activity
    private val now get() = System.currentTimeMillis()

    /**
     * Lists the createOrder requests standIn has received; tests note the count before paying and
     * look only at the entries after it.
     */
    private fun orders() = standIn.received.filter { it.path == "/v1/auth/createOrder" }

    /** What the coins-pay page saves once the player has entered the password. */
    private fun savePassword(value: String) =
        activity.getSharedPreferences("pay", Context.MODE_PRIVATE).edit().putString("qg-7", value).commit()

    @Before
    fun orderAndRole() {
        standIn // before Constant is read: it points Constant.HOST at the stand-in
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The same "qg-7" is the preference key savePassword writes and the uid expected in the
        // posted order.
        QGManager.setUID("qg-7")
        QGPayManager.getInstance().voucherCode = "v-1"
        with(QGPayManager.getInstance().orderInfo) {
            orderSubject = "60 Diamonds"
            goodsId = "diamond_60"
            productOrderId = "o1001"
            amount = "6.00"
            extrasParams = "server=1"
        }
        with(QGPayManager.getInstance().roleInfo) {
            serverId = "7"
            serverName = "North"
            roleId = "10086"
            roleName = "Knight"
            roleLevel = 25
        }
    }

    @Test
    fun checkIsTrueOnlyForAPasswordSavedWithin24Hours() {
        // Saved values are the password, "&&" and a millisecond timestamp: one minute old passes,
        // 25 hours old fails, and empty or null is false.
        assertTrue(PDUtils.check("secret&&${now - 60_000}"))
        assertFalse(PDUtils.check("secret&&${now - 25 * 3600_000L}"))
        assertFalse(PDUtils.check(""))
        assertFalse(PDUtils.check(null))
    }

    @Test
    fun coinsPayWithAFreshPasswordPostsTheOrderAndOpensTheSuccessPage() {
        standIn.setQgOrdersPaid(true)
        savePassword("secret&&$now")
        val sent = orders().size

        PDUtils.coinsPay(activity, 5)

        awaitUntil { activity.isFinishing }
        // single() also fails the test if coinsPay posted more or fewer than one order.
        val params = orders().drop(sent).single().params
        // payType is 173 although coinsPay got 5, and password is QGSdkUtils.getMD5Str of the text
        // before "&&"; every other field comes from orderAndRole.
        assertEquals(
            "qg-7 60 Diamonds diamond_60 o1001 6.00 173 ${QGSdkUtils.getMD5Str("secret")} v-1 server=1 7 North 10086 Knight 25",
            listOf("uid", "orderSubject", "goodsId", "productOrderNo", "amount", "payType", "password", "voucherCode",
                "extrasParams", "serverId", "serverName", "roleId", "roleName", "roleLevel").joinToString(" ") { params.getString(it) }
        )
        val success = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QGPaySuccessActivity::class.java.name, success.intent.component!!.className)
        assertEquals("success 10009", "${success.intent.getStringExtra("result")} ${success.requestCode}")
        // resolveActivity shows the success page is declared in the manifest, not only named by
        // the intent.
        assertNotNull(activity.packageManager.resolveActivity(success.intent, 0))
    }

    @Test
    fun anUnpaidOrderShowsTheServersMessage() {
        standIn.setQgOrdersPaid(false)
        savePassword("secret&&$now")

        PDUtils.coinsPay(activity, 5)

        // The order reply arrives after coinsPay returns, so the test waits until a toast appears.
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("payment not completed", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun coinsPayWithoutAFreshPasswordSavesThePayTypeAndOpensTheCoinsPayPage() {
        savePassword("secret&&${now - 25 * 3600_000L}")
        val sent = orders().size

        PDUtils.coinsPay(activity, 5)

        val page = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QGSdkCoinsPayActivity::class.java.name, page.intent.component!!.className)
        assertEquals(10001, page.requestCode)
        assertNotNull(activity.packageManager.resolveActivity(page.intent, 0))
        assertEquals("5", activity.getSharedPreferences(QGSdkUtils.PREFS_NAME, Context.MODE_PRIVATE).getString("payType", null))
        // An unchanged count shows no createOrder request was sent for the stale password.
        assertEquals(sent, orders().size)
    }
}
