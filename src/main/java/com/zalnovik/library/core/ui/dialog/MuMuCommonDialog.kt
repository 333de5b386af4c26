/*
 * Builds a dialog that cannot be cancelled and that shows a title, a message, an underlined tip
 * link and up to two buttons, each only when its text is non-null. The companion build packs the
 * arguments into an immutable params record. addContentView then reads that record, inflates the
 * layout into root, fills the view holder and wires up the clicks. Each button click runs its
 * callback and then dismisses the dialog.
 */
package com.zalnovik.library.core.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.onClick
import com.zalnovik.library.utils.setPressAlpha
import com.zalnovik.library.utils.showOrGone

class MuMuCommonDialog private constructor(
    private val mContext: Context,
    private val mParams: MuMuCommonDialogParams,
) : NemuRomDialog(mContext) {

    /**
     * This is assigned only inside addContentView. Reading it before then, for example through
     * getPositiveButton, throws Kotlin's uninitialized lateinit error.
     */
    private lateinit var binding: ZalnoVikDialogCommonBinding

    /**
     * This is a plain holder for the five views looked up after inflation. Each field stays unset
     * until addContentView assigns it.
     */
    class ZalnoVikDialogCommonBinding {
        lateinit var commonTitle: TextView

        lateinit var commonMessage: TextView

        lateinit var tips: TextView

        lateinit var positiveButton: TextView

        lateinit var negativeButton: TextView

    }

    override fun addContentView(root: ViewGroup) {
        val layoutId = MR.getIdentifier("layout", "mumu_sdk_dialog_common")
        // The view is inflated without a parent and is attached only by the root.addView call
        // below.
        val view = View.inflate(
            context,
            layoutId,
            null
        )

        binding = ZalnoVikDialogCommonBinding()
        binding.commonTitle = view.findViewById(MR.getIdentifier("id", "commonTitle"))
        binding.commonMessage = view.findViewById(MR.getIdentifier("id", "commonMessage"))
        binding.tips = view.findViewById(MR.getIdentifier("id", "tips"))
        binding.positiveButton = view.findViewById(MR.getIdentifier("id", "positiveButton"))
        binding.negativeButton = view.findViewById(MR.getIdentifier("id", "negativeButton"))
        root.addView(view)

        binding.commonTitle.showOrGone(mParams.title != null)
        binding.commonTitle.text = mParams.title
        binding.commonMessage.showOrGone(mParams.message != null)
        binding.commonMessage.text = mParams.message
        // With no title, the message loses its top margin and is centered, so it sits at the top
        // of the content on its own.
        if (mParams.title == null) {
            (binding.commonMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            binding.commonMessage.gravity = Gravity.CENTER
        }
        binding.tips.showOrGone(mParams.tips != null)
        binding.tips.text = mParams.tips
        // The underline flag is OR'd onto the existing paint flags, so any flags already set on
        // the tip stay in place.
        binding.tips.paintFlags = binding.tips.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.tips.onClick {
            mParams.onTipsClick?.invoke()
        }
        binding.tips.setPressAlpha()

        binding.positiveButton.showOrGone(mParams.positiveText != null)
        binding.positiveButton.text = mParams.positiveText ?: ""
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        binding.positiveButton.setOnClickListener {
            mParams.onPositiveClick?.invoke()
            dismiss()
        }

        binding.negativeButton.showOrGone(mParams.negativeText != null)
        binding.negativeButton.text = mParams.negativeText ?: ""
        binding.negativeButton.setOnClickListener {
            mParams.onNegativeClick?.invoke()
            dismiss()
        }

        // This relies on the showOrGone calls above having already set visibility. If exactly one
        // button is visible, it stops stretching by weight and wraps its content. For example,
        // with only positiveText given, the positive button gets weight 0 and WRAP_CONTENT. If
        // neither button is visible, the hidden negative button is the one adjusted.
        val lastButton = if (binding.positiveButton.visibility == View.VISIBLE && binding.negativeButton.visibility == View.VISIBLE) {
            null
        } else if (binding.positiveButton.visibility == View.VISIBLE) {
            binding.positiveButton
        } else {
            binding.negativeButton
        }
        (lastButton?.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.weight = 0f
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        adjustLayout()
    }

    fun getPositiveButton(): TextView = binding.positiveButton

    /**
     * A null text hides the matching view. A null button callback leaves a click that only
     * dismisses, and a null onTipsClick makes the tip click do nothing.
     */
    data class MuMuCommonDialogParams(
        val title: String? = null,
        val message: String? = null,
        val tips: String? = null,
        val positiveText: String? = null,
        val negativeText: String? = null,
        val onTipsClick: (() -> Unit)? = null,
        val onPositiveClick: (() -> Unit)? = null,
        val onNegativeClick: (() -> Unit)? = null
    )

    override fun isCancelable(): Boolean = false

    override fun isOverlay(): Boolean = false

    companion object {

        /**
         * Every argument defaults to null, so calling build(context) alone gives a dialog with all
         * text views and both buttons hidden.
         */
        fun build(
            context: Context,
            title: String? = null,
            message: String? = null,
            tips: String? = null,
            positiveText: String? = null,
            negativeText: String? = null,
            onTipsClick: (() -> Unit)? = null,
            onPositiveClick: (() -> Unit)? = null,
            onNegativeClick: (() -> Unit)? = null,
        ): MuMuCommonDialog {
            val params = MuMuCommonDialogParams(
                title = title,
                message = message,
                tips = tips,
                positiveText = positiveText,
                negativeText = negativeText,
                onTipsClick = onTipsClick,
                onPositiveClick = onPositiveClick,
                onNegativeClick = onNegativeClick
            )
            // The constructor is private, so instances are created through build.
            return MuMuCommonDialog(context, params)
        }
    }
}
