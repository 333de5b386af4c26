/*
 * Shows a message as a short-duration toast on the given context.
 */
package com.zalnovik.library.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun toast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
