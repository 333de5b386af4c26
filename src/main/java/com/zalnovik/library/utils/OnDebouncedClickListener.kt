/*
 * Click listener that forwards to onViewClick only when more than interval ms have passed since
 * the last accepted click.
 */
package com.zalnovik.library.utils

import android.os.SystemClock
import android.view.View

/**
 * interval：两次点击间隔；在间隔间的点击都不响应
 */
abstract class OnDebouncedClickListener(private val interval: Long) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // With interval 500 and a last accepted click at 1000, a click at 1500 is dropped (1500 <
        // 1500 is false) and one at 1501 passes. Dropped clicks do not move the window.
        if (lastClickTime + interval < now) {
            lastClickTime = now
            onViewClick(v)
        }
    }

    abstract fun onViewClick(v: View)
}
