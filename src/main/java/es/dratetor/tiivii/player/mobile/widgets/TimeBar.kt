package es.dratetor.tiivii.player.mobile.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The poll widget's time bar (custom_poll_widget: time_bar): a horizontal bar of the time left
 * to answer.
 */
class TimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
