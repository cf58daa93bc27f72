/*
 * Draws a filled path, built by a BezierCurve helper, over a Material bottom navigation bar. The
 * constructor gives the helper's paint a fill, a stroke and a gray shadow, and makes the view
 * background transparent. onSizeChanged has the helper rebuild its line for the new size. onDraw
 * paints the path after the bar's own drawing, but only when both path and paint exist.
 */
package es.dratetor.tiivii.app.mobile.menu.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.app.mobile.utils.views.BezierCurve

class CurvedBottomNavigationView : BottomNavigationView {

    private val bezierCurve = BezierCurve(this)

    private var curve = true

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        bezierCurve.apply {
            paint?.apply {
                style = Paint.Style.FILL_AND_STROKE
                setShadowLayer(12f, 0f, 0f, Color.GRAY)
                val background =
                    context.getAttributeColor(R.attr.appColor)
                // Inside the paint's apply block this call resolves to the view, not the paint. A
                // non-null background, even a transparent one, makes the framework call onDraw for
                // this ViewGroup.
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // Software rendering lets the paint's shadow layer show around the path.
        setLayerType(View.LAYER_TYPE_SOFTWARE, bezierCurve.paint)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    fun setParams(curve: Boolean) {
        this.curve = curve
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bezierCurve.prepareLine()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw only when both the path and the paint are available
        val items = arrayOf(bezierCurve.path, bezierCurve.paint)
        if (items.all { it != null }) {
            items.filterNotNull().apply { canvas.drawPath(get(0) as Path, get(1) as Paint) }
        }
    }

    fun setPaintColor(color: Int) {
        bezierCurve.paint?.color = context.getAttributeColor(color)
    }
}
