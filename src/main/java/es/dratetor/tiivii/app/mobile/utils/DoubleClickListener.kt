package es.dratetor.tiivii.app.mobile.utils

import android.view.View

/**
 * DoubleClick listener to distinguish single touch and double touch
 *
 * @param doubleClickQualificationSpanInMillis
 * set qualification timespan of two successive clicks in order to be interpreted as a double click*
 */
abstract class DoubleClickListener @JvmOverloads constructor(private var doubleClickQualificationSpanInMillis: Long =
                                                                     DEFAULT_QUALIFICATION_SPAN) :
    View.OnClickListener {
    private var timestampLastClick: Long = 0
    private var isSingleEvent = false
    abstract fun onDoubleClick()
    abstract fun onSingleClick()
    /**
     * With a 200 ms span, clicks at 0, 150 and 190 ms give single, double, double. The timestamp
     * is set only by a single click.
     */
    override fun onClick(v: View?) {
        if (android.os.SystemClock.elapsedRealtime() - timestampLastClick < doubleClickQualificationSpanInMillis
            && !isSingleEvent) {
            onDoubleClick()
            return
        }
        if (isSingleEvent) {
            onSingleClick()
            return
        }

        isSingleEvent = false
        onSingleClick()
        // elapsedRealtime is monotonic, so changing the wall clock cannot fake or block a double
        // click.
        timestampLastClick = android.os.SystemClock.elapsedRealtime()
    }

    companion object {
        /**
         * default timespan to register a click as double click in milliseconds
         */
        private const val DEFAULT_QUALIFICATION_SPAN = 200L
    }
}
