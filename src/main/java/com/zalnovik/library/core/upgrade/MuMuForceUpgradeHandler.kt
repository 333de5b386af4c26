/*
 * Runs a forced app upgrade. check sends the app's package name and version code to the server on
 * an IO coroutine; if an update is required, it stores the update info in mInfo and shows
 * ForceUpgradeDialog on the main thread. download reuses the APK on disk when the saved url and
 * md5 match, and otherwise starts a download and registers the delegate. install records the url
 * and md5 in UpgradeCache and launches the system package installer. download, install and
 * verifyMD5 all read mInfo, so check must have stored it first.
 */
package com.zalnovik.library.core.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import androidx.core.content.FileProvider
import com.zalnovik.library.core.quit.MuMuQuitCallback
import com.zalnovik.library.core.ui.dialog.MuMuCommonDialog
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.reponse.CheckUpdateInfo
import com.zalnovik.library.utils.DeviceUtils
import com.zalnovik.library.utils.MD5Util
import com.zalnovik.library.utils.MR
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MuMuForceUpgradeHandler {

    private const val APK_NAME = "zalnovik_upgrade.apk"
    private const val APK_DIR = "zalnovik_upgrade"

    /**
     * Null until a check needs an update; while null, download returns at once and verifyMD5
     * returns false.
     */
    private var mInfo: CheckUpdateInfo? = null
    private val mUiScope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Created on the first call to download or cancel.
     */
    private val mDownload: DownloadFactory.Download by lazy { DownloadFactory.create() }

    //检查更新
    fun check(activity: Activity, callback: () -> Unit) {
        val packageName = activity.packageName
        val versionCode = DeviceUtils.getGameAppVersionCode(activity)
        // The request runs on IO, and the dialog and callback switch back to Main.
        mUiScope.launch(Dispatchers.IO) {
            try {
                val response = NetService.checkUpdate(packageName!!, versionCode).await()
                response?.data?.let {
                    withContext(Dispatchers.Main) {
                        if (it.needUpdate) {
                            it.updateInfo?.let { info ->
                                mInfo = info
                                ForceUpgradeDialog.show(activity)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs in finally, so the callback fires once per check whether the update was
                // shown, no data came back, or an exception was caught.
                withContext(Dispatchers.Main) {
                    callback.invoke()
                }
            }
        }
    }

    fun download(context: Context, delegate: DownloadFactory.DownloadDelegate) {
        val info = mInfo ?: return
        //检查是否有缓存，有就直接返回
        val file = getApkFile(context)
        val cache = UpgradeCache()
        cache.get()

        // A cache hit needs the stored url and md5 to both equal the current info and the file to
        // exist. It then reports 100/100 and success without downloading.
        if (cache.isCache(info.url, info.md5) && file.exists()) {
            delegate.onProgress(100, 100)
            delegate.onSuccess(file)
            return
        }

        //下载
        mDownload.start(
            DownloadFactory.Request(
                info.url, getApkFilePath(context), APK_NAME, info.size, 0L
            )
        )
        mDownload.register(delegate)
    }

    /**
     * Resolves to filesDir/zalnovik_upgrade/zalnovik_upgrade.apk, the same folder that download
     * writes to.
     */
    fun getApkFile(context: Context): File = File(getApkFilePath(context), APK_NAME)
    fun getApkFilePath(context: Context): String =
        context.filesDir.path + File.separator + APK_DIR

    fun getUpgradeInfo(): CheckUpdateInfo? = mInfo

    fun install(context: Context) {
        val file = getApkFile(context)
        if (!file.exists()) {
            return
        }

        //缓存信息
        val info = mInfo
        // Saved before installing, so a later download with the same url and md5 reuses this file.
        // Missing values are stored as empty strings.
        UpgradeCache(
            mUrl = info?.url ?: "",
            mMd5 = info?.md5 ?: ""
        ).save()

        //安装
        val fileUri = try {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".zalnovik.upgrade.fileprovider", file
            )
        } catch (e: IllegalArgumentException) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            Uri.fromFile(file)
        }

        val intent = Intent(Intent.ACTION_VIEW)
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the installer read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

    fun verifyMD5(file: File): Boolean {
        val info = mInfo
        // A missing md5 is compared as an empty string.
        return info != null && MD5Util.check(file, info.md5 ?: "")
    }

    fun showCancel(context: Context, dialog: ForceUpgradeDialog) {
        MuMuCommonDialog.build(
            context,
            context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_cancel_title")),
            context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_cancel_tips")),
            positiveText = context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_cancel_yes")),
            negativeText = context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_cancel_no")),
            onPositiveClick = {
                mDownload.cancel()
                MuMuQuitCallback.onQuitGame()
            },
            onNegativeClick = {
                //do nothing
            }
        ).show()
    }

    fun showFailed(context: Context) {
        MuMuCommonDialog.build(
            context,
            context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_error_title")),
            context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_error_tips")),
            positiveText = context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_error_retry")),
            negativeText = context.resources.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_error_exit")),
            onPositiveClick = {
                ForceUpgradeDialog.show(context)
            },
            onNegativeClick = {
                MuMuQuitCallback.onQuitGame()
            }
        ).show()
    }
}
