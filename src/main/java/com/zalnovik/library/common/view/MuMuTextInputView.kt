/*
 * Text field with an error line. init reads the hint, sizes, colors and inputType from XML
 * attributes and builds a normal and an error background that differ only in border color.
 * refreshErrorUI uses the mIsError flag to pick which background is applied and whether errorTips
 * is shown; showError and hideError set the flag and then call it. The remaining methods wrap the
 * EditText for text access, listeners and the soft keyboard, with showFocus delayed by 200 ms.
 */
package com.zalnovik.library.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnovik.library.R
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.Utils

class MuMuTextInputView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    class ZalnoVikViewTextInputBinding {
        lateinit var input: EditText
        lateinit var errorTips: TextView
    }

    private val binding: ZalnoVikViewTextInputBinding

    /**
     * Only refreshErrorUI reads this flag; changing it alone does not update the UI.
     */
    private var mIsError = false
    /**
     * Both stay null when the matching border color attribute is absent, and refreshErrorUI then
     * leaves the current background in place.
     */
    private var mNormalDrawable: Drawable? = null
    private var mErrorDrawable: Drawable? = null

    init {
        inflate(context, MR.getIdentifier("layout", "mumu_sdk_view_text_input"), this)
        binding =
            ZalnoVikViewTextInputBinding().apply {
                input = findViewById(MR.getIdentifier("id", "input"))
                errorTips = findViewById(MR.getIdentifier("id", "errorTips"))
            }

        val ta = context.obtainStyledAttributes(attrs, R.styleable.MuMuTextInputView)
        val hint = ta.getString(R.styleable.MuMuTextInputView_android_hint)
        val textSize = ta.getDimension(R.styleable.MuMuTextInputView_android_textSize, 0f)
        val errorTextSize = ta.getDimension(R.styleable.MuMuTextInputView_errorTextSize, 0f)

        // Here and below, a value of 0 means "not set", so the layout's own value is kept when the
        // attribute is missing or is 0.
        val normalBorderColor = ta.getColor(R.styleable.MuMuTextInputView_inputBorderNormalColor, 0)
        val errorBorderColor = ta.getColor(R.styleable.MuMuTextInputView_inputBorderErrorColor, 0)

        val hintColor = ta.getColor(R.styleable.MuMuTextInputView_android_textColorHint, 0)
        val errorTextColor = ta.getColor(R.styleable.MuMuTextInputView_errorTextColor, 0)
        val textColor = ta.getColor(R.styleable.MuMuTextInputView_android_textColor, 0)

        // -1 marks a missing inputType, so the layout's own type is kept.
        val inputType = ta.getInt(R.styleable.MuMuTextInputView_android_inputType, -1)

        ta.recycle()

        binding.input.hint = hint
        binding.input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.errorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorTextSize)

        val res = resources
        val fillColor = res.getColor(MR.getIdentifier("color", "mumu_sdk_color_ffffff_a10"), null)
        // The stroke width is truncated to whole pixels because setStroke takes an Int.
        val strokeWidth = res.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_4")).toInt()
        val radius = res.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_8"))

        if (normalBorderColor != 0) {
            mNormalDrawable = createInputBackground(fillColor, normalBorderColor, strokeWidth, radius)
        }
        if (errorBorderColor != 0) {
            mErrorDrawable = createInputBackground(fillColor, errorBorderColor, strokeWidth, radius)
        }
        if (hintColor != 0) {
            binding.input.setHintTextColor(hintColor)
        }
        if (errorTextColor != 0) {
            binding.errorTips.setTextColor(errorTextColor)
        }
        if (textColor != 0) {
            binding.input.setTextColor(textColor)
        }
        if (inputType != -1) {
            binding.input.inputType = inputType
        }
        // Applies the initial non-error state: the normal background if there is one, and
        // errorTips GONE.
        refreshErrorUI()
    }

    fun hideFocus() {
        Utils.hideSoftKeyboard(binding.input)
    }

    fun hideError() {
        mIsError = false
        refreshErrorUI()
    }

    fun addKeyboardDoneListener(onDone: () -> Unit) {
        // Returning true consumes every editor action, whatever its action id, and onDone runs for
        // each one.
        binding.input.setOnEditorActionListener { _, _, _ ->
            onDone()
            true
        }
    }

    /**
     * Each call adds another watcher and none are removed, so repeated calls invoke several
     * callbacks per edit.
     */
    fun addTextChangedListener(watcher: (String) -> Unit) {
        binding.input.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is reported as an empty string.
                    val text = s?.toString() ?: ""
                    watcher(text)
                }
            },
        )
    }

    /**
     * The result is trimmed, so "  ab " returns "ab"; setText stores text as given.
     */
    fun getInputText(): String = binding.input.text?.toString()?.trim() ?: ""

    fun setText(text: String?) {
        binding.input.setText(text)
    }

    fun showError(errorTips: String? = null) {
        mIsError = true
        // A null or empty argument keeps the previously shown tip text.
        if (!errorTips.isNullOrEmpty()) {
            binding.errorTips.text = errorTips
        }
        refreshErrorUI()
    }

    fun refreshErrorUI() {
        if (mIsError) {
            if (mErrorDrawable != null) {
                binding.input.background = mErrorDrawable
            }
            binding.errorTips.visibility = VISIBLE
        } else {
            if (mNormalDrawable != null) {
                binding.input.background = mNormalDrawable
            }
            binding.errorTips.visibility = GONE
        }
    }

    /**
     * Returns a new drawable on each call; init calls it once for each configured border color.
     */
    fun createInputBackground(
        color: Int,
        strokeColor: Int,
        strokeWidth: Int,
        cornerRadius: Float
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            setStroke(strokeWidth, strokeColor)
            this.cornerRadius = cornerRadius
        }
    }

    fun showFocus() {
        // 延迟 200ms 再弹出软键盘
        postDelayed({
            Utils.showSoftKeyboard(binding.input)
        }, 200)
    }

}
