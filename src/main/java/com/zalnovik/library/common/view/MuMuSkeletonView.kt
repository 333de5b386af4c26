/*
 * Skeleton placeholder that sweeps a shimmer view across its width in an endless loop. start sets
 * isRunning and then either runs startShimmerInternal at once or, while the size is still unknown,
 * sets pendingStart. onSizeChanged records the width, resizes the shimmer and then starts or
 * restarts the animation. stop and detaching from the window cancel the animator and clear both
 * flags, so a later size change cannot restart it.
 */
package com.zalnovik.library.common.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.invisible
import com.zalnovik.library.utils.visible

/**
 * 骨架占位视图：流光从左扫到右、循环动画
 * 参数：
 * - shimmerWidthRatio: 流光条宽度为骨架宽度的比例（宽高不固定，自适应父容器）
 * - shimmerDuration: 单次扫过的动画时长(ms)
 * - pauseDuration: 扫过结束后的停顿时长(ms)（扫光结束后等待一段时间再开始下一次）
 */
class MuMuSkeletonView(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    class ZalnoVikViewSkeletonBinding {
        lateinit var shimmer: View
    }

    private val binding: ZalnoVikViewSkeletonBinding

    /**
     * At most one animator is kept; each restart cancels and replaces it.
     */
    private var shimmerAnimator: ObjectAnimator? = null
    private val shimmerWidthRatio = 0.14f
    private val shimmerDuration = 2000L
    private val pauseDuration = 1000L

    /**
     * Both widths stay 0 until the first onSizeChanged with a positive width, and start checks
     * them to decide whether to run now or wait.
     */
    private var parentWidth = 0
    private var currentShimmerWidth = 0
    private var pendingStart = false
    private var isRunning = false

    init {
        inflate(context, MR.getIdentifier("layout", "mumu_sdk_view_skeleton"), this)

        binding = ZalnoVikViewSkeletonBinding().apply{
            shimmer = findViewById(MR.getIdentifier("id", "shimmer"))
        }

    }

    private fun startShimmerInternal() {
        // Ignores calls that arrive after stop.
        if (!isRunning) return
        val shimmerView = binding.shimmer
        shimmerAnimator?.cancel()
        // Example: a width of 500 gives a 70 px shimmer, which travels from -70 to 570 and so is
        // fully off-screen at both ends.
        val shimmerW = currentShimmerWidth.coerceAtLeast(1).toFloat()
        val startX = -shimmerW
        val endX = parentWidth + shimmerW

        shimmerView.translationX = startX
        shimmerView.visible()

        // With 2000 and 1000 ms the total is 3000 ms and the middle keyframe sits at fraction
        // 0.667. The sweep takes 2000 ms, the view then holds at endX for 1000 ms, and RESTART
        // jumps it back to startX.
        val totalDuration = shimmerDuration + pauseDuration

        val animator = ObjectAnimator.ofPropertyValuesHolder(
            shimmerView,
            PropertyValuesHolder.ofKeyframe(
                "translationX",
                Keyframe.ofFloat(0f, startX),
                Keyframe.ofFloat(shimmerDuration.toFloat() / totalDuration, endX),
                Keyframe.ofFloat(1f, endX)
            )
        ).apply {
            duration = totalDuration
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
        shimmerAnimator = animator
    }

    override fun onDetachedFromWindow() {
        // Cancels the infinite animator and clears the flags when the view leaves the window.
        stop()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero width is ignored, so the stored sizes are never reset to 0.
        if (w > 0) {
            parentWidth = w
            val shimmerView = binding.shimmer
            // 流光条宽度随骨架宽度变化（比例），并更新 layoutParams
            val desired = (w * shimmerWidthRatio).toInt().coerceAtLeast(1)
            val lp = shimmerView.layoutParams
            currentShimmerWidth = desired
            if (lp.width != desired) {
                lp.width = desired
                shimmerView.layoutParams = lp
                shimmerView.requestLayout()
            }
            shimmerView.translationX = -desired.toFloat()
            if (pendingStart) {
                pendingStart = false
                startShimmerInternal()
            } else if (shimmerAnimator != null && isRunning) {
                startShimmerInternal()
            }
        }
    }



    /** 开始骨架扫光效果（尺寸未确定时，待尺寸确定后再启动） */
    fun start() {
        isRunning = true
        if (parentWidth > 0 && currentShimmerWidth > 0) {
            pendingStart = false
            startShimmerInternal()
        } else {
            pendingStart = true
        }
    }

    /** 停止骨架扫光效果 */
    fun stop() {
        isRunning = false
        pendingStart = false
        shimmerAnimator?.cancel()
        shimmerAnimator = null
        binding.shimmer.invisible()
    }


}
