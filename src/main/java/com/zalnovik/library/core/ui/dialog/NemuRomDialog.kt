package com.zalnovik.library.core.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.zalnovik.library.utils.MR

/**
 * Dialog on the shared base layout: a subclass adds its content into the container.
 */
abstract class NemuRomDialog(mContext: Context) : NemuBaseDialog(mContext) {

    protected lateinit var mContainer: ViewGroup

    abstract fun addContentView(root: ViewGroup)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MR.getIdentifier("layout", "mumu_sdk_dialog_base_nemu_rom"))
        mContainer = findViewById(MR.getIdentifier("id", "container"))
        addContentView(mContainer)
    }

    /**
     * Keeps the content at most mumu_sdk_px_800 wide and within 90% of the screen width.
     */
    open fun adjustLayout() {
        val maxWidth = context.resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_800")).toInt()
        val screenWidth = (context.resources.displayMetrics.widthPixels * 0.9f).toInt()
        mContainer.layoutParams = mContainer.layoutParams.apply { width = minOf(maxWidth, screenWidth) }
    }
}
