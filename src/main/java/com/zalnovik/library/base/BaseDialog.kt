/*
 * Base dialog that removes the title bar, picks an overlay or normal window type, makes the window
 * background transparent with a light dim, and sizes the window on start. Subclasses tune it only
 * through the four open hooks at the bottom, which default to a non-overlay, non-cancelable,
 * wrap-content dialog. Exceptions from window setup, sizing and dismiss are printed and swallowed.
 */
package com.zalnovik.library.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

abstract class BaseDialog(mContext: Context) : Dialog(mContext) {

    /**
     * Any exception from super.dismiss() is printed and dropped, so callers never see a failure.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before any setContentView a subclass makes after calling super.onCreate,
        // because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        try {
            if (isOverlay()) {
                // On API 26 and above the overlay type is TYPE_APPLICATION_OVERLAY; older versions
                // fall back to TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                } else {
                    window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                }
            } else {
                window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
            }
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(0.25f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // One flag drives both the back-key cancel and the outside-touch cancel. With the default
        // false, neither of them closes the dialog.
        setCancelable(isCancelable())
        setCanceledOnTouchOutside(isCancelable())
    }

    public override fun onStart() {
        super.onStart()
        try {
            // The size is applied in onStart, after the window exists. With the defaults, both
            // dimensions are WRAP_CONTENT.
            window?.setLayout(getWindowWidth(), getWindowHeight())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun isOverlay() = false

    open fun isCancelable() = false

    open fun getWindowWidth() = WindowManager.LayoutParams.WRAP_CONTENT

    open fun getWindowHeight() = WindowManager.LayoutParams.WRAP_CONTENT
}
