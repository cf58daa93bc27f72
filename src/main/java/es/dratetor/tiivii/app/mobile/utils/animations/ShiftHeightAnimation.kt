package es.dratetor.tiivii.app.mobile.utils.animations

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Changes the layout height of a view from one value to another over the animation's duration.
 */
class ShiftHeightAnimation(private val view: View?) : Animation() {

    private var fromHeight = 0
    private var toHeight = 0

    fun setParams(fromHeight: Int, toHeight: Int) {
        this.fromHeight = fromHeight
        this.toHeight = toHeight
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view?.let {
            it.layoutParams.height = (fromHeight + (toHeight - fromHeight) * interpolatedTime).toInt()
            it.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean = true
}
