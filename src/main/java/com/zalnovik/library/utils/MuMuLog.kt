/*
 * Wraps android.util.Log under one tag with two separate switches: d/e/w follow a debug constant,
 * and od/oe/ow follow a runtime config flag.
 */
package com.zalnovik.library.utils

import android.util.Log

import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.common.Const

/**
 * 内部日志随 Const.DEBUG 开启，外部日志随 CommonInfoStore.Config.enableLogcat 开启
 */
internal object MuMuLog {

    private const val TAG = "ZalnoVik"

    /**
     * Read once when the object is first initialized, so the debug switch is fixed for the
     * process.
     */
    private val mInnerEnabled = Const.DEBUG
    private val mOuterEnabled: Boolean
        get() = CommonInfoStore.Config.enableLogcat

    /**
     * 内部日志
     */
    @JvmStatic
    fun d(msg: String) {
        if (!mInnerEnabled) return
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (!mInnerEnabled) return
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        if (!mInnerEnabled) return
        Log.w(TAG, msg)
    }

    /**
     * 外部日志
     */
    fun od(info: String) {
        if (!mOuterEnabled) return
        Log.d(TAG, info)
    }

    fun oe(info: String) {
        if (!mOuterEnabled) return
        Log.e(TAG, info)
    }

    fun ow(info: String) {
        if (!mOuterEnabled) return
        Log.w(TAG, info)
    }

    @JvmStatic
    fun e(e: Exception) {
        if (!mInnerEnabled) return
        e.printStackTrace()
    }
}
