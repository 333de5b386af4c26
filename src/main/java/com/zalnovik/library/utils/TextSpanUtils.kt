/*
 * Builds a SpannableString in which chosen substrings are colored and clickable, and installs it
 * on a TextView with a touch handler that recolors a link while it is pressed.
 * createSpannableWithClickableParts does the span work. setClickableSpans, as an extension or as a
 * wrapper for Java callers, puts the result into the TextView, points it at the one shared
 * LinkTouchMovementMethod and sets that object's press color. LinkTouchMovementMethod keeps the
 * pressed ClickableSpan and its temporary color span between touch events, so a DOWN must be
 * followed by UP, CANCEL or a hover exit to clear them. The click fires only on UP over the same
 * span.
 */
package com.zalnovik.library.utils

import android.content.Context
import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object TextSpanUtils {

    /**
     * Colors are resolved once: defaultColorRes for the whole text, and defaultHighLightColorRes
     * for any SpanInfo whose colorRes is null. Spans are applied in list order, so a later
     * SpanInfo whose substring overlaps an earlier one adds a second ClickableSpan over the same
     * characters.
     */
    fun createSpannableWithClickableParts(
        context: Context,
        fullText: String,
        spans: List<SpanInfo>,
        @ColorRes defaultColorRes: Int,
        @ColorRes defaultHighLightColorRes: Int,
    ): SpannableString {
        val spannable = SpannableString(fullText)
        val textColor = ContextCompat.getColor(context, defaultColorRes)
        val highLightColor = ContextCompat.getColor(context, defaultHighLightColorRes)

        // 1. 设置全文默认文字颜色
        spannable.setSpan(ForegroundColorSpan(textColor),0, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 2. 遍历可点击部分
        spans.forEach { spanInfo ->
            var startIndex = 0
            // 支持多次匹配
            do {
                // The search starts at startIndex, and when indexOf finds no further occurrence,
                // break leaves the do-while for this SpanInfo. With matchAll false the body runs
                // once, so only the first occurrence is marked. With matchAll true, startIndex
                // moves past each match, so matches never overlap: "ab ab" with substring "ab"
                // gives ranges 0..2 and 3..5.
                val start = fullText.indexOf(spanInfo.substring, startIndex).takeIf { it >= 0 } ?: break
                val end = start + spanInfo.substring.length
                // This textColor shadows the full-text one: the SpanInfo's own colorRes wins,
                // otherwise the shared highlight color is used.
                val textColor = spanInfo.colorRes?.let { res -> ContextCompat.getColor(context, res) } ?: highLightColor
                val cs = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        spanInfo.onClick()
                    }

                    // Runs whenever the span is drawn; after the default link styling from super,
                    // the color and underline are forced to this SpanInfo's values.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = textColor
                        ds.isUnderlineText = spanInfo.underline
                    }
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps both spans from growing when text is inserted at
                // either edge of the range.
                spannable.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // 同时设置可点击文本的文字颜色
                spannable.setSpan(ForegroundColorSpan(textColor),start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = end
            } while (spanInfo.matchAll)
        }
        return spannable
    }

    /**
     * Inside this object, the extension and this wrapper would compile to the same JVM signature
     * (TextView first, then the same parameters), so the JvmName keeps them apart.
     */
    @JvmName("setClickableSpansOf")
    fun setClickableSpans(
        textView: TextView,
        fullText: String,
        spans: List<SpanInfo>,
        @ColorRes defColor: Int,
        @ColorRes spanColor: Int,
        @ColorRes pressedHighlightColor: Int,
    ) = textView.setClickableSpans(fullText, spans, defColor, spanColor, pressedHighlightColor)

    fun TextView.setClickableSpans(
        fullText: String,
        spans: List<SpanInfo>,
        @ColorRes defaultColorRes: Int,
        @ColorRes defaultHighLightColorRes: Int,
        @ColorRes pressColorRes: Int,
    ) {
        text = createSpannableWithClickableParts(context, fullText, spans, defaultColorRes, defaultHighLightColorRes )
        // The movement method is one instance for every TextView, so the press color written next
        // applies to all of them, taking its value from the most recent call.
        movementMethod = LinkTouchMovementMethod.instance
        LinkTouchMovementMethod.instance.PRESS_COLOR = ContextCompat.getColor(context, pressColorRes)
        // LinkTouchMovementMethod also makes the pressed range the selection; a transparent
        // highlight hides that selection, so only the PRESS_COLOR span marks the press.
        setHighlightColor(Color.TRANSPARENT) // 避免原本的高亮
    }


    /**
     * A LinkMovementMethod that tracks one pressed ClickableSpan, recolors it with PRESS_COLOR
     * while it is held or hovered, and clicks it only when released over the same span. Because of
     * the private constructor, all callers share instance, including its pressedSpan and bgSpan.
     */
    class LinkTouchMovementMethod private constructor() : LinkMovementMethod() {
        companion object {
            val instance = LinkTouchMovementMethod()
        }
        /**
         * Color of the temporary ForegroundColorSpan; it stays -1 until setClickableSpans sets it.
         */
        var PRESS_COLOR = -1
        /**
         * The span added on press, kept so the same object can be removed later; it changes the
         * text color of the range.
         */
        private var bgSpan: ForegroundColorSpan? = null
        private var pressedSpan: ClickableSpan? = null

        override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): Boolean {
            val action = event.actionMasked
            // Touch coordinates become layout coordinates by removing padding and adding scroll.
            // They are then clamped to 0, so a touch in the top or left padding maps to the first
            // line or the line start.
            val x = (event.x.toInt() - widget.totalPaddingLeft + widget.scrollX).coerceAtLeast(0)
            val y = (event.y.toInt() - widget.totalPaddingTop + widget.scrollY).coerceAtLeast(0)
            // Without a layout the text can't be hit-tested, so the event goes to the default
            // handler.
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    val line = layout.getLineForVertical(y)
                    val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                    // Looks up the ClickableSpans at the touched character offset; only the first
                    // one found is used.
                    val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                    if (spans.isNotEmpty()) {
                        pressedSpan = spans[0]
                        bgSpan = ForegroundColorSpan(PRESS_COLOR)
                        val start = buffer.getSpanStart(pressedSpan)
                        val end = buffer.getSpanEnd(pressedSpan)
                        buffer.setSpan(
                            bgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        Selection.setSelection(buffer, start, end)
                        widget.invalidate()
                        // Consuming the DOWN keeps it from the default handler; a DOWN that hits
                        // no span falls through to super at the end.
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (pressedSpan != null) {
                        val start = buffer.getSpanStart(pressedSpan)
                        val end = buffer.getSpanEnd(pressedSpan)
                        // 取消高亮
                        bgSpan?.let { buffer.removeSpan(it) }
                        bgSpan = null
                        Selection.removeSelection(buffer)
                        widget.invalidate()

                        // 只有此刻在有效区域内才执行点击
                        val line = layout.getLineForVertical(y)
                        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                        val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                        // The click fires only if the finger lifts over the same span it pressed;
                        // lifting anywhere else just clears the press.
                        if (spans.isNotEmpty() && spans[0] == pressedSpan) {
                            pressedSpan?.onClick(widget)
                        }

                        pressedSpan = null
                        return true
                    }
                }
                // Hover follows the pointer: moving onto a different span moves the highlight, and
                // moving off all spans clears it.
                MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_ENTER -> {
                    val line = layout.getLineForVertical(y)
                    val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                    val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                    if (spans.isNotEmpty()) {
                        // 指针下的 span 已变化时切换高亮
                        if (pressedSpan != spans[0]) {
                            bgSpan?.let { buffer.removeSpan(it) }
                            pressedSpan = spans[0]
                            bgSpan = ForegroundColorSpan(PRESS_COLOR)
                            val start = buffer.getSpanStart(pressedSpan)
                            val end = buffer.getSpanEnd(pressedSpan)
                            buffer.setSpan(
                                bgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            Selection.setSelection(buffer, start, end)
                            widget.invalidate()
                        }
                        return true
                    } else if (pressedSpan != null) {
                        // 指针离开了区域，移除高亮
                        bgSpan?.let { buffer.removeSpan(it) }
                        bgSpan = null
                        Selection.removeSelection(buffer)
                        widget.invalidate()
                        pressedSpan = null
                    }
                }
                // A cancelled gesture clears the press without clicking.
                MotionEvent.ACTION_CANCEL -> {
                    if (pressedSpan != null) {
                        // 取消高亮
                        bgSpan?.let { buffer.removeSpan(it) }
                        bgSpan = null
                        Selection.removeSelection(buffer)
                        widget.invalidate()
                        // 不触发点击
                        pressedSpan = null
                        return true
                    }
                }
                MotionEvent.ACTION_HOVER_EXIT -> {
                    if (pressedSpan != null) {
                        // 取消高亮
                        bgSpan?.let { buffer.removeSpan(it) }
                        bgSpan = null
                        Selection.removeSelection(buffer)
                        widget.invalidate()
                        pressedSpan = null
                        return true
                    }
                }
            }
            // Anything not consumed above, including ACTION_MOVE, goes to LinkMovementMethod.
            return super.onTouchEvent(widget, buffer, event)
        }
    }
}
