/*
 * scoreAnimation() runs a ValueAnimator from 0 to 1. Its ticks store progress and invalidate, so
 * onDraw repaints a ring of dots that move outward, shrink and fade. The caller's listener hears
 * the run's events. Colours and the scale factor are read on every frame, so changing them during
 * a run changes the burst at once.
 */
package es.dratetor.tiivii.app.mobile.utils.animations.score

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws a burst of coloured dots that fly out from the centre and fade, played over the score
 * when points are added.
 */
class ScoreAnimView : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var dotColors: IntArray = intArrayOf(Color.WHITE)
    private var animScaleFactor = 1
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun setDotColors(colors: IntArray) {
        // An empty array is ignored. This keeps dotColors non-empty, so the modulo in onDraw never
        // divides by zero.
        if (colors.isNotEmpty()) dotColors = colors
    }

    /**
     * How far the dots travel: the burst ends at this many dot radii beyond half the view's size.
     */
    fun setAnimScaleFactor(factor: Int) {
        animScaleFactor = factor
    }

    fun scoreAnimation(listener: Animator.AnimatorListener) {
        // Cancelling a run that is still going also calls onAnimationCancel and onAnimationEnd on
        // the listener it was given.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            // Each call builds a new animator, so listeners from earlier runs never pile up on it.
            addListener(listener)
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress <= 0f || progress >= 1f) return
        val centerX = width / 2f
        val centerY = height / 2f
        // For an 80 by 80 view, dotRadius is 11. With factor 1 the dots travel up to 51 from the
        // centre; with factor 3 they travel up to 73.
        val dotRadius = min(width, height) / 8f + 1f
        val maxDistance = min(width, height) / 2f + dotRadius * animScaleFactor
        val distance = maxDistance * progress
        for (i in 0 until DOTS) {
            val angle = Math.toRadians(i * 360.0 / DOTS)
            // Colours repeat by index, so ten dots over three colours give colours
            // 0,1,2,0,1,2,0,1,2,0.
            paint.color = dotColors[i % dotColors.size]
            paint.alpha = ((1f - progress) * 255).toInt()
            // The drawn radius shrinks from dotRadius to half of it as progress reaches 1.
            canvas.drawCircle(
                centerX + (distance * cos(angle)).toFloat(),
                centerY + (distance * sin(angle)).toFloat(),
                dotRadius * (1f - progress / 2),
                paint
            )
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling here also fires the listener's cancel and end callbacks.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DOTS = 10
        private const val DURATION = 900L
    }
}
