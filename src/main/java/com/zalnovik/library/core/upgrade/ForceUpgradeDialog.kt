/*
 * Shows the force-upgrade prompt with its title and tips. Pressing install calls
 * MuMuForceUpgradeHandler.download with a delegate that updates the progress bar, the percent and
 * the speed. The delegate's onCheck returns the verifyMD5 result, and on success it calls install.
 * The views are set in addContentView, which the base dialog's onCreate calls, so they exist only
 * after that. mLastTime and mLastSize carry the previous progress sample between callbacks so the
 * speed can be worked out.
 */
package com.zalnovik.library.core.upgrade

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.zalnovik.library.core.ui.dialog.NemuRomDialog
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.gone
import com.zalnovik.library.utils.onClick
import com.zalnovik.library.utils.visible
import java.io.File
import java.util.Locale

/**
 * The force-upgrade prompt: install downloads the update with its progress shown, checks its MD5
 * and hands it to the installer; cancel asks whether to quit the game.
 */
class ForceUpgradeDialog(context: Context) : NemuRomDialog(context) {

    private lateinit var mProgressBar: ProgressBar
    private lateinit var mProgressText: TextView
    private lateinit var mSpeedText: TextView
    private lateinit var mInstall: TextView

    private var mLastTime = 0L
    private var mLastSize = 0L

    override fun addContentView(root: ViewGroup) {
        val view = View.inflate(context, MR.getIdentifier("layout", "mumu_sdk_dialog_force_upgrade"), null)
        root.addView(view)
        view.findViewById<TextView>(MR.getIdentifier("id", "upgradeTitle")).text =
            context.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_title"))
        view.findViewById<TextView>(MR.getIdentifier("id", "upgradeTips")).text =
            MuMuForceUpgradeHandler.getUpgradeInfo()?.tips ?: ""
        mProgressBar = view.findViewById(MR.getIdentifier("id", "progressBar"))
        mProgressText = view.findViewById(MR.getIdentifier("id", "progressText"))
        mSpeedText = view.findViewById(MR.getIdentifier("id", "speedText"))
        mInstall = view.findViewById(MR.getIdentifier("id", "install"))
        mInstall.text = context.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_install"))
        val close = view.findViewById<TextView>(MR.getIdentifier("id", "close"))
        close.text = context.getString(MR.getIdentifier("string", "mumu_sdk_force_upgrade_cancel"))
        // The progress views stay gone until install is pressed.
        showProgress(false)

        mInstall.onClick { startDownload() }
        close.onClick { MuMuForceUpgradeHandler.showCancel(context, this) }
        adjustLayout()
    }

    private fun showProgress(show: Boolean) {
        listOf(mProgressBar, mProgressText, mSpeedText).forEach { if (show) it.visible() else it.gone() }
    }

    private fun startDownload() {
        // Install stays disabled while a download runs and is enabled again on success or on
        // pause.
        mInstall.isEnabled = false
        showProgress(true)
        mLastTime = SystemClock.elapsedRealtime()
        // Speed samples restart from this moment and from zero bytes.
        mLastSize = 0L
        MuMuForceUpgradeHandler.download(context, object : DownloadFactory.DownloadDelegate {
            override fun onSuccess(resultFile: File) {
                mInstall.isEnabled = true
                MuMuForceUpgradeHandler.install(context)
            }

            override fun onCheck(resultFile: File): Boolean = MuMuForceUpgradeHandler.verifyMD5(resultFile)

            override fun onProgress(downloadSize: Long, totalSize: Long) {
                // The percent is computed in Long before narrowing: 512000 of 1024000 bytes gives
                // 50, a total of zero or less shows 0, and values are capped at 100.
                val percent = if (totalSize > 0) (downloadSize * 100 / totalSize).toInt().coerceAtMost(100) else 0
                mProgressBar.progress = percent
                mProgressText.text = "$percent%"
                val now = SystemClock.elapsedRealtime()
                // Skipped when no time has passed since the last sample, to avoid dividing by
                // zero.
                if (now > mLastTime) {
                    // Bytes since the last sample, times 1000 and divided by 1024 and by the
                    // elapsed milliseconds, give KB/s: 204800 bytes in 500 ms gives 400.0.
                    val speed = (downloadSize - mLastSize) * 1000f / 1024f / (now - mLastTime)
                    mSpeedText.text = String.format(Locale.ROOT, "%.1f KB/s", speed.coerceAtLeast(0f))
                }
                // The sample moves on even when no speed was shown.
                mLastTime = now
                mLastSize = downloadSize
            }

            override fun onFail(code: Int, position: Long) {
                dismiss()
                // A user cancel only closes the dialog; any other failure code closes it and shows
                // the failure prompt.
                if (code != DownloadFactory.DownloadCode.USER_CANCEL) {
                    MuMuForceUpgradeHandler.showFailed(context)
                }
            }

            override fun onPause(position: Long) {
                mInstall.isEnabled = true
            }
        })
    }

    companion object {
        fun show(context: Context) {
            ForceUpgradeDialog(context).show()
        }
    }
}
