/*
 * Tests SDK init against standIn. A first init stores a device id, sends the update check with the
 * common headers, and loads agreement and shared-library config. A second init reuses the stored
 * device id. App id and key can come from manifest meta-data. Callbacks registered per activity
 * receive events on the main thread until unregistered, even when one unregisters itself
 * mid-dispatch. requests filters what standIn received by path, so counts taken before and after a
 * call show whether that call reached the server.
 */
package com.zalnovik.library

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.zalnovik.library.api.IMuMuApiCallback
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.common.LocalConfig
import com.zalnovik.library.db.Repository
import com.zalnovik.library.params.MuMuInitParams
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

@RunWith(RobolectricTestRunner::class)
class InitTest {

    private fun requests(path: String) = standIn.received.filter { it.path == path }

    @Test
    fun initWithParamsStoresDeviceRunsChecksAndSucceeds() {
        // The config is set before init, so the values read back below come from this init's
        // replies.
        standIn.enableSharedLibrary = false
        standIn.agreementConfig = JSONObject().put("privacy_policy", "https://privacy.example")
        val callback = RecordingCallback()

        initSdk(callback)

        assertEquals(listOf("onInit(0,)"), callback.events)
        assertTrue(CommonInfoStore.Client.isInitialized())
        assertTrue(Repository.getDeviceId().startsWith("dev"))
        val check = requests("/api/v2/game/check_update").last()
        assertEquals(RuntimeEnvironment.getApplication().packageName, check.params.getString("pkg_name"))
        // the common headers reach the server: device id, uuid, app id and a signature
        assertEquals(Repository.getDeviceId(), check.headers["x-param-client-device-id"])
        assertEquals(CommonInfoStore.Rom.uuid, check.headers["player-uuid"])
        assertEquals("app-1", check.headers["x-param-client-app-id"])
        // Only the signature's length, 64 characters, is checked, not its value.
        assertEquals(64, check.headers["x-param-sign"]!!.length)
        // Agreement config may land after onInit is reported, so it is awaited rather than read at
        // once.
        awaitUntil { LocalConfig.gameAgreementConfig != null }
        assertEquals("https://privacy.example", LocalConfig.gameAgreementConfig!!.privacyPolicy)
        assertFalse(LocalConfig.isEnabledSharedLibrary())
    }

    @Test
    fun secondInitWithStoredDeviceIdSkipsDeviceInit() {
        initSdk()
        // The device_init count after the first init is the baseline. An equal count after the
        // second init shows it sent no new device_init request.
        val deviceInits = requests("/api/v2/device_init").size
        val callback = RecordingCallback()

        initSdk(callback)

        assertEquals(listOf("onInit(0,)"), callback.events)
        assertEquals(deviceInits, requests("/api/v2/device_init").size)
    }

    @Test
    fun initReadsAppIdAndKeyFromManifestMetaData() {
        standIn
        val app = RuntimeEnvironment.getApplication()
        // Meta-data is set before an init with empty params, so the app id read below can only
        // come from the manifest.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("mumu_app_id", "meta-app")
                putString("mumu_app_key", "meta-key")
            }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val callback = RecordingCallback()
        MuMuApi.getInstance().registerCallback(activity, callback)

        MuMuApi.getInstance().init(activity, MuMuInitParams())

        awaitUntil { callback.events.isNotEmpty() }
        assertEquals(listOf("onInit(0,)"), callback.events)
        assertEquals("meta-app", CommonInfoStore.Client.appId)
    }

    @Test
    fun registeredCallbacksGetEventsOnTheMainThreadUntilUnregistered() {
        val first = RecordingCallback()
        val second = RecordingCallback()
        val activity = initSdk(first)
        MuMuApi.getInstance().registerCallback(activity, second)

        // This init with empty params reports 1000 to both callbacks. second is then unregistered,
        // so the next init reaches only first. That leaves three events in first (the initSdk
        // success plus two failures) and one in second.
        MuMuApi.getInstance().init(activity, MuMuInitParams())
        awaitUntil { second.events.isNotEmpty() }
        MuMuApi.getInstance().unregisterCallback(activity, second)
        MuMuApi.getInstance().init(activity, MuMuInitParams())
        awaitUntil { first.events.size == 3 }

        assertEquals("onInit(1000,初始化参数错误)", first.events[1])
        assertEquals(first.events.subList(1, 2), second.events)
        // Every event, for both callbacks, must have been delivered on the main looper's thread.
        assertTrue((first.threads + second.threads).all { it == Looper.getMainLooper().thread })
    }

    @Test
    fun aCallbackUnregisteringItselfDuringAnEventLeavesTheOthersTheirEvent() {
        val activity = initSdk()
        val later = RecordingCallback()
        // Delegation gives once every RecordingCallback method except onInit. Its onInit
        // unregisters once while the dispatch is still running.
        val once = object : IMuMuApiCallback by RecordingCallback() {
            override fun onInit(code: Int, message: String) = MuMuApi.getInstance().unregisterCallback(activity, this)
        }
        MuMuApi.getInstance().registerCallback(activity, once)
        MuMuApi.getInstance().registerCallback(activity, later)

        MuMuApi.getInstance().init(activity, MuMuInitParams())

        awaitUntil { later.events.isNotEmpty() }
        // later, registered after once, must still get its event even though the callback list
        // changed mid-dispatch.
        assertEquals(listOf("onInit(1000,初始化参数错误)"), later.events)
    }
}
