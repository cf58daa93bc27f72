/*
 * Builds a closed Path that covers a view's whole area, with a smooth notch dipped into the middle
 * of its top edge, for a caller to draw with the exposed paint. prepareBezierCurve reads the
 * view's current size, places two joined cubic Bézier segments around the horizontal center and
 * rebuilds the path. prepareLine rebuilds the same outline from the points last computed,
 * refreshing only the width and height.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.view.View

class BezierCurve(val view: View) {
    companion object {
        /**
         * The notch spans 2 * CURVE_CIRCLE_RADIUS on each side of center and is
         * CURVE_CIRCLE_RADIUS deep: 120 px either side, 60 px down.
         */
        const val CURVE_CIRCLE_RADIUS = 60
    }

    private val firstCurveStartPoint = Point()
    private val firstCurveEndPoint = Point()
    private val firstCurveControlPoint1 = Point()
    private val firstCurveControlPoint2 = Point()
    /**
     * A var because prepareBezierCurve points it at the same Point object as firstCurveEndPoint,
     * so both segments share one junction.
     */
    private var secondCurveStartPoint = Point()
    private val secondCurveEndPoint = Point()
    private val secondCurveControlPoint1 = Point()
    private val secondCurveControlPoint2 = Point()
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Both methods skip building the path when this is null.
     */
    var path: Path? = Path()
    var paint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)

    fun prepareBezierCurve() {
        viewWidth = view.width
        viewHeight = view.height


        // Ajuste dinamico de la alturad e la curva cambiando la posición y de los puntos
        firstCurveStartPoint.set(viewWidth / 2 - (2 * CURVE_CIRCLE_RADIUS), 0)
        // For a 1080 px wide view, the first segment runs from (420, 0) to (540, 60) and the
        // second from (540, 60) to (660, 0).
        firstCurveEndPoint.set(viewWidth / 2, CURVE_CIRCLE_RADIUS)
        secondCurveStartPoint = firstCurveEndPoint
        secondCurveEndPoint.set(viewWidth / 2 + (2 * CURVE_CIRCLE_RADIUS), 0)

        // Definir los puntos de control para las curvas
        firstCurveControlPoint1.set(firstCurveStartPoint.x + CURVE_CIRCLE_RADIUS, firstCurveStartPoint.y)
        // Each control point sits 60 px in from its end, at that end's height, which gives flat
        // tangents: (480, 0) and (480, 60), then (600, 60) and (600, 0) for width 1080.
        firstCurveControlPoint2.set(
            firstCurveEndPoint.x - 2 * CURVE_CIRCLE_RADIUS + CURVE_CIRCLE_RADIUS,
            firstCurveEndPoint.y
        )
        secondCurveControlPoint1.set(
            secondCurveStartPoint.x + 2 * CURVE_CIRCLE_RADIUS - CURVE_CIRCLE_RADIUS,
            secondCurveStartPoint.y
        )
        secondCurveControlPoint2.set(secondCurveEndPoint.x - CURVE_CIRCLE_RADIUS, secondCurveEndPoint.y)
        path?.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(firstCurveStartPoint.x.toFloat(), firstCurveStartPoint.y.toFloat())
            cubicTo(
                firstCurveControlPoint1.x.toFloat(),
                firstCurveControlPoint1.y.toFloat(),
                firstCurveControlPoint2.x.toFloat(),
                firstCurveControlPoint2.y.toFloat(),
                firstCurveEndPoint.x.toFloat(),
                firstCurveEndPoint.y.toFloat()
            )
            cubicTo(
                secondCurveControlPoint1.x.toFloat(),
                secondCurveControlPoint1.y.toFloat(),
                secondCurveControlPoint2.x.toFloat(),
                secondCurveControlPoint2.y.toFloat(),
                secondCurveEndPoint.x.toFloat(),
                secondCurveEndPoint.y.toFloat()
            )
            lineTo(viewWidth.toFloat(), 0f)
            lineTo(viewWidth.toFloat(), viewHeight.toFloat())
            lineTo(0f, viewHeight.toFloat())
            close()
        }

    }

    /**
     * No point is recomputed, so the notch stays where the last prepareBezierCurve call put it
     * even if the width changed. Before any such call, every point is (0, 0), the curves collapse
     * and a plain rectangle results.
     */
    fun prepareLine() {
        viewWidth = view.width
        viewHeight = view.height
        path?.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(firstCurveStartPoint.x.toFloat(), firstCurveStartPoint.y.toFloat())
            cubicTo(
                firstCurveControlPoint1.x.toFloat(),
                firstCurveControlPoint1.y.toFloat(),
                firstCurveControlPoint2.x.toFloat(),
                firstCurveControlPoint2.y.toFloat(),
                firstCurveEndPoint.x.toFloat(),
                firstCurveEndPoint.y.toFloat()
            )
            cubicTo(
                secondCurveControlPoint1.x.toFloat(),
                secondCurveControlPoint1.y.toFloat(),
                secondCurveControlPoint2.x.toFloat(),
                secondCurveControlPoint2.y.toFloat(),
                secondCurveEndPoint.x.toFloat(),
                secondCurveEndPoint.y.toFloat()
            )
            lineTo(viewWidth.toFloat(), 0f)
            lineTo(viewWidth.toFloat(), viewHeight.toFloat())
            lineTo(0f, viewHeight.toFloat())
            close()
        }

    }


}
