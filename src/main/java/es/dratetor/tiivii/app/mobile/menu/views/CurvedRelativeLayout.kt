/*
 * Paints a BezierCurve path behind the children of a FrameLayout, filled with a dark colour that
 * setParams can replace. Setup, resizing and drawing follow the same steps as the curved bottom
 * navigation bar: a software layer, the path rebuilt in onSizeChanged, and the path drawn after
 * super.onDraw when both path and paint are non-null.
 */
package es.dratetor.tiivii.app.mobile.menu.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.views.BezierCurve

class CurvedRelativeLayout : FrameLayout {

    private val bezierCurve = BezierCurve(this)

    private var curve = true

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        bezierCurve.paint?.apply {
            style = Paint.Style.FILL_AND_STROKE
            color = ContextCompat.getColor(context, R.color.black_medium)
            setBackgroundColor(Color.TRANSPARENT)
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, bezierCurve.paint)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * The first argument goes straight onto the paint as a colour int, so Color.GRAY is used when
     * it is left out. setLayerType is called again so the layer gets the updated paint.
     */
    fun setParams(backgroundColorResource: Int = Color.GRAY, curve: Boolean) {
        this.curve = curve
        bezierCurve.paint?.apply { color = backgroundColorResource }
        setLayerType(View.LAYER_TYPE_SOFTWARE, bezierCurve.paint)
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
}
