/*
 * Extension helpers for Android views: visibility toggles, outline clipping, shape backgrounds,
 * infinite animations, and listeners that fire once and then remove themselves. No state is shared
 * between the functions. Each one that installs a listener, outline provider or background
 * replaces whatever single one the view already had. So getStatusBarHeightAsync and
 * getNavigationBarHeightAsync, which both set the view's ViewCompat insets listener, cannot wait
 * at the same time; the later call wins. setPressAlpha consumes every touch event and posts the
 * click itself.
 */
package com.zalnovik.library.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * The unchecked cast requires the current item animator to be a SimpleItemAnimator; it throws when
 * the animator is another type or null.
 */
fun RecyclerView.disableAnimator() {
    (itemAnimator as SimpleItemAnimator).run {
        supportsChangeAnimations = false
        changeDuration = 0L
        addDuration = 0L
        moveDuration = 0L
        removeDuration = 0L
    }
}

/**
 * Rounds only the top corners, and only on API 28 and above; on older versions the view is left
 * unchanged.
 */
fun View.formatCardTopRadius(outlineRadius: Int) {
    if (resources == null) return
    try {
        // 如果手机版本大于等于28（安卓9）的话就可以使用自带的方法修改阴影的角度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineProvider = object :
                ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The rectangle extends outlineRadius past the bottom edge, so the bottom arcs
                    // fall outside the view and are clipped away. With height 100 and radius 16
                    // the outline spans 0 to 116, leaving the bottom edge square.
                    outline.setRoundRect(0, 0, view.width, view.height + outlineRadius, outlineRadius.toFloat())
                }
            }

            clipToOutline = true
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Rounds all four corners to the view's current size, again only from API 28; the provider reads
 * width and height on each outline query, so it follows later resizes.
 */
fun View.addCornerRadius(outlineRadius: Int) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineProvider = object :
                ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, outlineRadius.toFloat())
                }
            }

            clipToOutline = true
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns bounds in screen coordinates. A 100 by 50 view located at (10, 20) gives RectF(10, 20,
 * 110, 70).
 */
fun View.getLocation(): RectF {
    val loc = IntArray(2)
    getLocationOnScreen(loc)
    val x = loc[0].toFloat()
    val y = loc[1].toFloat()
    val x1 = loc[0] + width.toFloat()
    val y1 = loc[1] + height.toFloat()
    return RectF(x, y, x1, y1)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

val Context.isLandScape: Boolean
    get() {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

/**
 * When skipFrame is true, onPreDraw returns false, which cancels the frame about to be drawn. The
 * listener is removed before the action runs, so the action fires at most once even if it triggers
 * another layout.
 */
inline fun View.onPreDrawOnce(skipFrame: Boolean = true, crossinline action: (view: View) -> Unit) {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewTreeObserver.removeOnPreDrawListener(this)
            action.invoke(this@onPreDrawOnce)
            return !skipFrame
        }
    })
}

/**
 * Runs the action after the next global layout pass, detaching first so later layouts do not call
 * it again.
 */
inline fun View.onGlobalLayout(crossinline action: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}

/**
 * The action is skipped when the view has been detached by the time the debounced click arrives.
 */
inline fun View.onClick(debounceInterval: Long = 300L, crossinline action: (v: View) -> Unit) {
    setOnClickListener(object : OnDebouncedClickListener(interval = debounceInterval) {
        override fun onViewClick(v: View) {
            // View 已脱离窗口时不再响应
            if (v.isAttachedToWindow.not()) return
            action(v)
        }
    })
}

fun View.stopAnim() {
    clearAnimation()
}

/**
 * Loads the animation resource, forces linear timing and infinite repetition, and starts it;
 * stopAnim is the only way shown to end it.
 */
fun View.startAnim(resId: Int) {
    AnimationUtils.loadAnimation(context, resId).apply {
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        startAnimation(this)
    }
}

fun View.showOrGone(condition: Boolean) {
    if (condition) {
        visible()
    } else {
        gone()
    }
}

fun View.showOrInvisible(condition: Boolean) {
    if (condition) {
        visible()
    } else {
        invisible()
    }
}

fun View.getStatusBarHeightAsync(callback: (height: Int) -> Unit) {
    // The callback always receives 0 synchronously first. It then receives the real height once,
    // from the first insets dispatch that reports a nonzero top inset.
    callback(0)
    // 异步获取状态栏高度
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val statusBarHeight =
            insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        try {
            if (0 != statusBarHeight) {
                try {
                    callback(statusBarHeight)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } finally {
            // Removal is in finally, so the listener detaches after the first dispatch even when
            // the height is 0; in that case no second callback happens.
            ViewCompat.setOnApplyWindowInsetsListener(v, null)
        }
        // Insets are returned unconsumed, so child views still receive them.
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

fun View.getNavigationBarHeightAsync(callback: (height: Int) -> Unit) {
    // Same sequence as getStatusBarHeightAsync, but using the bottom navigation-bar inset. An
    // exception thrown by the callback is caught here too.
    callback(0)
    // 异步获取导航栏高度
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        try {
            val navigationBarHeight =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            if (0 != navigationBarHeight) {
                callback(navigationBarHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ViewCompat.setOnApplyWindowInsetsListener(v, null)
        }
        insets
    }
    ViewCompat.requestApplyInsets(this)
}


inline fun View.onApplyWindowInsets(crossinline action: (insets: WindowInsets) -> Unit) {
    // Uses the platform listener rather than ViewCompat. The action receives the first dispatch,
    // then the listener clears itself.
    setOnApplyWindowInsetsListener { _, insets ->
        action(insets)
        setOnApplyWindowInsetsListener(null)
        insets
    }
}

fun View.setShapeBackground(
    color: Int,
    radius: Float,
    strokeWidth: Int,
    strokeColor: Int
) {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE
    shape.cornerRadius = radius
    shape.setColor(color)
    shape.setStroke(strokeWidth, strokeColor)
    background = shape
}

fun View.drawBitmap(
    canvas: Canvas,
    bitmap: Bitmap?,
    src: Rect?,
    dest: Rect?,
    paint: Paint,
) {
    // Drawing is silently skipped when any of the bitmap, source or destination rectangles is
    // missing.
    if (bitmap == null || src == null || dest == null) {
        return
    }
    canvas.drawBitmap(bitmap, src, dest, paint)
}

fun View.onHover(action: (isHover: Boolean) -> Unit) {
    setOnHoverListener { _, event ->
        when (event?.action) {
            MotionEvent.ACTION_HOVER_ENTER -> {
                action(true)
            }

            MotionEvent.ACTION_HOVER_EXIT -> {
                action(false)
            }
        }
        // Returning false leaves hover events unconsumed. Actions other than enter and exit, or a
        // null event, are ignored.
        false
    }
}

/**
 * 设置点击按下时View的透明度
 */
fun View.setPressAlpha(pressAlpha: Float = 0.5f) {
    var isPress = true
    // 按下时的触摸坐标
    var startX = 0f
    var startY = 0f
    val scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    val longPressTimeout = ViewConfiguration.getLongPressTimeout()
    var downT = 0L

    setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Dimming starts only when the view is enabled and fully opaque, so views already
                // translucent keep their alpha.
                isPress = alpha == 1f && isEnabled
                startX = event.x
                startY = event.y
                if (isPress) {
                    alpha = pressAlpha
                }
                downT = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (isPress) alpha = 1f
                isPress = true
                // Counts as a click only if the finger stayed within touch slop on both axes and
                // was held no longer than the long-press timeout. With a slop of 8 px, moving 10
                // px horizontally cancels the click.
                if (Math.abs(event.x - startX) > scaledTouchSlop ||
                    Math.abs(event.y - startY) > scaledTouchSlop ||
                    (System.currentTimeMillis() - downT) > longPressTimeout
                ) {
                    return@setOnTouchListener false
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    // The click is posted so it runs after this touch event is dispatched. The
                    // listener consumes the gesture, so this is the view's only click.
                    post {
                        callOnClick()
                    }
                }
            }
            else -> {
            }
        }
        // Consuming every event stops the view's own click handling, which is why the click is
        // posted manually above.
        true
    }
}
