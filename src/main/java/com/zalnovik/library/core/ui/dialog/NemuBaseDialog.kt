/*
 * Adds a nullable, settable arguments Bundle to BaseDialog and makes onCreate public, passing the
 * call straight to the base.
 */
package com.zalnovik.library.core.ui.dialog

import android.content.Context
import android.os.Bundle
import com.zalnovik.library.base.BaseDialog

abstract class NemuBaseDialog(mContext: Context) : BaseDialog(mContext) {

    private var mArguments: Bundle? = null

    var arguments: Bundle?
        get() = mArguments
        set(value) {
            mArguments = value
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
