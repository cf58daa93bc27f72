/*
 * Small extensions: a log tag from the class name, the last visible list position, epoch-to-text
 * formatting, and dp/px conversion by system display density.
 */
package es.dratetor.tiivii.app.mobile.utils

import android.content.res.Resources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

val Any.TAG: String
    get() = javaClass.simpleName.let { simpleTag ->
        when {
            // A 30-character class name keeps only its first 23 characters.
            simpleTag.length <= MAX_LENGTH -> simpleTag
            else -> simpleTag.substring(0, MAX_LENGTH)
        }
    }

@JvmName("tagOfReceiver")
fun Any.getTAG(): String = TAG

@JvmName("tagOf")
fun getTAG(any: Any): String = any.TAG

private const val MAX_LENGTH = 23



fun RecyclerView.LayoutManager.findLastVisibleItemPosition(): Int {
    return if (this is LinearLayoutManager) {
        this.findLastVisibleItemPosition()
    } else {
        // GridLayoutManager extends LinearLayoutManager, so it takes the first branch; other
        // managers, such as staggered grids, get NO_POSITION.
        RecyclerView.NO_POSITION
    }
}

fun Long.toDateString(format: String): String {
    val dateFormatter = SimpleDateFormat(format)

    val cal = Calendar.getInstance()
    // The receiver is in seconds: 1700000000 becomes 1700000000000 ms, then it is formatted in the
    // default time zone.
    cal.timeInMillis = this * 1000

    return dateFormatter.format(cal.time)
}

/**
 * The receiver is already in milliseconds. "HH" is 24-hour, so 13:05 prints as 13:05.
 */
fun Long.timestampToDate(): String {
    val sdf = SimpleDateFormat("dd/MM/yyyy-HH:mm")
    return sdf.format(Date(this))
}

/**
 * The receiver is a duration in seconds: 30 minutes gives "00:30", 2 h 5 min gives "02:05".
 */
fun Long.toHoursAndMin(): String {
    return String.format("%02d:%02d", this / 3600, this % 3600 / 60)
}

/**
 * With density 2.0, 100 px gives 50 dp and 100 dp gives 200 px; the cast drops any fraction.
 */
fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.toDp: Int get() = toDp()

val Int.toPx: Int get() = toPx()
