/*
 * Initialises the SDK from an activity. It sets up resource lookup, context and config, then
 * resolves the app id and key from the params or the manifest meta-data. It stores those in prefs
 * and starts storage, tracking, account sharing and the host device id fetch. It then makes sure a
 * device id exists, runs the force-upgrade check, and only after that passes marks the client
 * initialised and reports success. Exceptions thrown during set-up and a failed device request
 * both go to MuMuInitCallback.onInitFailed.
 */
package com.zalnovik.library.core.init

import android.app.Activity
import com.zalnovik.library.account.MuMuAccountShareManager
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.track.MuMuTrackEngine
import com.zalnovik.library.core.upgrade.MuMuForceUpgradeHandler
import com.zalnovik.library.db.Repository
import com.zalnovik.library.db.prefs.MuMuPrefs
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.nemu.NemuApiServer
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.client.MuMuHttpCallback
import com.zalnovik.library.network.reponse.DeviceInitResponse
import com.zalnovik.library.params.MuMuInitParams
import com.zalnovik.library.utils.DeviceUtils
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.MuMuLog
import com.zalnovik.library.utils.Utils

class MuMuInitImpl {

    /**
     * Calls success right away when a device id is already stored, skipping the network. Otherwise
     * it requests one and saves the returned id and key. On failure success is never called, so
     * init stops there.
     */
    private fun requestInitDevice(
        activity: Activity,
        success: (() -> Unit)? = null
    ) {
        if (CommonInfoStore.Client.getDeviceId().isNotEmpty()) {
            success?.invoke()
            return
        }

        // 网络层采用回调方式
        NetService.initDevice(object : MuMuHttpCallback<DeviceInitResponse>() {
            override fun failed(exception: Exception) {
                MuMuLog.oe("MuMuInitImpl - requestInitDevice api failed: $exception")
                MuMuInitCallback.onInitFailed(exception)
            }

            override fun success(result: DeviceInitResponse?) {
                MuMuLog.od("MuMuInitImpl - requestInitDevice api success")
                val deviceData = result?.data
                // A null result or missing fields are saved as empty strings, yet success still
                // runs.
                Repository.saveDeviceInfo(deviceData?.deviceId ?: "", deviceData?.deviceKey ?: "")
                success?.invoke()
            }
        })
    }

    fun init(activity: Activity, params: MuMuInitParams) {
        try {
            MR.init(activity)

            CommonInfoStore.setAppContext(activity.applicationContext)

            CommonInfoStore.Config.setEnableLogcat(params.enableLogcat)
            CommonInfoStore.Config.setEnableFloatingBall(params.enableFloatingBall)

            MuMuLog.od("MuMuInitImpl - initParams: $params")

            // An explicit param wins; the meta-data key is read only when the param is null.
            val appId = params.appId ?: Utils.getMetaData(activity, "mumu_app_id")
            val appKey = params.appKey ?: Utils.getMetaData(activity, "mumu_app_key")

            // Throwing PARAMS_INVALID here is caught below and reported through onInitFailed, so
            // nothing after this point runs.
            if (appId == null || appKey == null) {
                MuMuLog.oe("MuMuInitImpl - appId or appKey is null!")
                throw MuMuExceptionFactory.Init.PARAMS_INVALID
            }

            // setUp must come before the set calls that follow on the same prefs instance.
            MuMuPrefs.getInstance().setUp(activity.applicationContext)
            MuMuPrefs.getInstance().gameAppId.set(appId)
            MuMuPrefs.getInstance().gameAppKey.set(appKey)
            MuMuPrefs.getInstance().gameAppName.set(DeviceUtils.getGameAppName(activity.applicationContext))
            MuMuPrefs.getInstance().gameAppPackage.set(activity.packageName)

            Repository.initStorage(activity.applicationContext)

            // 上报统计
            MuMuTrackEngine.setUp(activity.applicationContext)

            MuMuAccountShareManager.setUp(activity.applicationContext)

            // 获取模拟器宿主机设备唯一标识
            NemuApiServer.fetchHostDeviceId(activity)

            MuMuLog.od("MuMuInitImpl - try requestInitDevice")
            // Success is reported only from these nested callbacks. If the upgrade check never
            // calls back, isInitialized stays unset and no success is reported.
            requestInitDevice(activity) {
                MuMuLog.od("MuMuInitImpl - requestInitDevice success, try ForceUpgrade check")

                MuMuForceUpgradeHandler.check(activity) {
                    MuMuLog.od("MuMuInitImpl - ForceUpgrade check passed, complete init")
                    CommonInfoStore.Client.isInitialized = true
                    MuMuInitCallback.onInitSuccess()
                }
            }

        } catch (e: Exception) {
            MuMuLog.oe("MuMuInitImpl - init failed: $e")
            MuMuInitCallback.onInitFailed(e) // 可能为内部异常
        }
    }
}
