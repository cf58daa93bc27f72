/*
 * likeAnimation() starts two animations of the same length at once. One is a scale bounce run by
 * the view's own property animator. The other is a ValueAnimator whose ticks store progress and
 * invalidate, so onDraw repaints the dot ring at each step. Nothing is drawn outside a run, and
 * detaching the view cancels the dot animator.
 */
package es.dratetor.tiivii.app.mobile.utils.animations.favorite

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The favourite ("like") button of a featured card: its background is the heart, and
 * likeAnimation() bounces it while a ring of dots bursts from its centre.
 */
class FavAnimView : View {

    /**
     * The three View constructors let the view be built in code or inflated from XML, with or
     * without a default style.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * Dots take these colours by index modulo four, so with eight dots, dots 0 and 4 (at 0° and
     * 180°) share a colour.
     */
    private val dotColors = intArrayOf(Color.RED, Color.MAGENTA, Color.rgb(255, 152, 0), Color.rgb(233, 30, 99))
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun likeAnimation() {
        // The pending bounce is cancelled before the scale is reset, so an earlier bounce can't
        // keep writing scaleX and scaleY.
        animate().cancel()
        scaleX = 0.6f
        scaleY = 0.6f
        animate().scaleX(1f).scaleY(1f).setDuration(DURATION).setInterpolator(OvershootInterpolator(4f)).start()

        // A run still going is cancelled before it is replaced, so two animators never write
        // progress in turn.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Progress is 0 before the first run and ends at 1, so the ring is hidden in both states.
        if (progress <= 0f || progress >= 1f) return
        // For a 96 by 96 view: radius is 48 and dotRadius is 7. Distance then grows from 0 to 41,
        // so each dot's outer edge just reaches the view's edge at the end.
        val radius = min(width, height) / 2f
        val dotRadius = radius / 8f + 1f
        val distance = (radius - dotRadius) * progress
        for (i in 0 until DOTS) {
            val angle = Math.toRadians(i * 360.0 / DOTS)
            paint.color = dotColors[i % dotColors.size]
            // Alpha falls linearly with progress: at 0.5 it is 127.
            paint.alpha = ((1f - progress) * 255).toInt()
            canvas.drawCircle(
                width / 2f + (distance * cos(angle)).toFloat(),
                height / 2f + (distance * sin(angle)).toFloat(),
                dotRadius,
                paint
            )
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops further invalidate calls once the view has left the window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DOTS = 8
        private const val DURATION = 500L
    }
}
