/*
 * Groups stateless helpers: hex encoding and decoding of bytes, an MD5 digest, reading manifest
 * meta-data, showing or hiding the soft keyboard, and classifying the screen's aspect ratio. The
 * methods share no state and can be called in any order.
 */
package com.zalnovik.library.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object Utils {

    @JvmStatic
    fun hexlify(src: ByteArray): String {
        val buffer = StringBuffer()
        for (i in src.indices) {
            if (Integer.toHexString(src[i].toInt() and 0xFF).length == 1) {
                buffer.append("0")
            }
            buffer.append(Integer.toHexString(src[i].toInt() and 0xFF))
        }
        return buffer.toString()
    }

    @JvmStatic
    fun md5(src: ByteArray): ByteArray {
        val messageDigest: MessageDigest
        try {
            messageDigest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            return src
        }
        messageDigest.update(src)
        return messageDigest.digest()
    }

    @JvmStatic
    fun unhexlify(s: String): ByteArray {
        val bytes = ByteArray(s.length / 2)
        for (i in s.indices step 2) {
            bytes[i / 2] = (((s[i].digitToIntOrNull(16) ?: -1) shl 4) + s[i + 1].digitToIntOrNull(16)!!).toByte()
        }
        return bytes
    }

    // 从 Manifest meta-data 读取字符串
    fun getMetaData(context: Context, key: String?): String? {
        // Returns null when the package lookup fails, when the app has no meta-data bundle, or
        // when the key is absent.
        return try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            ai.metaData?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun hideSoftKeyboard(editText: EditText?) {
        if (editText != null) {
            val context = editText.context
            if (context != null) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(editText.applicationWindowToken, 0)
                }
            }
        }
    }

    /**
     * 使用 getRealMetrics（包含导航栏）计算屏幕长宽比，判断是否更接近长屏比例。
     */
    @SuppressLint("UseKtx")
    fun isLongScreen(context: Context): Boolean {
        // Real metrics cover the full display, and taking min and max gives the same ratio in
        // portrait and landscape. The result is true when the ratio is at least as close to 2.166
        // as to 1.7778: 1080x2340 gives 2.167, so true, and 1080x1920 gives 1.778, so false. Any
        // exception returns false.
        return try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            val display = wm.defaultDisplay
            display.getRealMetrics(dm)
            val short = min(dm.widthPixels, dm.heightPixels)
            val long = max(dm.widthPixels, dm.heightPixels)
            val ratio = long * 1.0f / short
            abs(ratio - 2.166f) <= abs(ratio - 1.777777777f)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun showSoftKeyboard(edit: EditText) {
        // Focus is requested first so the soft input is shown for this field.
        edit.requestFocus()
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }

}
