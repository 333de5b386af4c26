/*
 * Composite button that inflates its layout into itself, keeps the root, label and loading image
 * in a small holder, and copies android:text and android:textSize from XML onto the label.
 * setBtnEnabled pushes one enabled flag to the container, the root and the label. showLoading
 * swaps the label for the loading image and starts or stops the image's animation.
 */
package com.zalnovik.library.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zalnovik.library.R
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.showOrGone
import com.zalnovik.library.utils.startAnim
import com.zalnovik.library.utils.stopAnim

class MuMuSheetButton(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Holder filled once in init; its lateinit fields throw if read before that assignment.
     */
    class ZalnoVikViewSheetButtonBinding {
        lateinit var root: View
        lateinit var button: TextView
        lateinit var loading: ImageView
    }

    private val binding: ZalnoVikViewSheetButtonBinding

    init {
        inflate(context, MR.getIdentifier("layout", "mumu_sdk_view_sheet_button"), this)

        binding =
            ZalnoVikViewSheetButtonBinding().apply {
                root = findViewById(MR.getIdentifier("id", "root"))
                button = findViewById(MR.getIdentifier("id", "button"))
                loading = findViewById(MR.getIdentifier("id", "loading"))
            }

        // Both attributes are read before recycle, since the TypedArray must not be used
        // afterwards.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MuMuSheetButton)
        val text = ta.getString(R.styleable.MuMuSheetButton_android_text)
        val textSize = ta.getDimension(R.styleable.MuMuSheetButton_android_textSize, 0f)
        ta.recycle()

        binding.button.text = text
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it twice; an absent attribute yields 0.
        binding.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }


    fun setBtnEnabled(enabled: Boolean) {
        isEnabled = enabled
        binding.root.isEnabled = enabled
        binding.button.isEnabled = enabled
    }

    fun showLoading(loading: Boolean) {
        binding.button.showOrGone(!loading)
        binding.loading.showOrGone(loading)
        if (loading) {
            binding.loading.startAnim(MR.getIdentifier("anim", "mumu_sdk_rotate_loop"))
        } else {
            binding.loading.stopAnim()
        }
    }

}
