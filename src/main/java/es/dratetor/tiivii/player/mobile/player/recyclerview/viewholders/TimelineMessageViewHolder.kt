/*
 * Fills a timeline message cell with the timespot's title and a month/day/year date built from its
 * timestamp, which is read as seconds since the Unix epoch.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.databinding.CellTimelineMessageBinding
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class TimelineMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellTimelineMessageBinding = CellTimelineMessageBinding.bind(itemView)

    fun bind(widget: TimelineModel.ViewModel.Timespot) {
        binding.message.text = widget.title
        fillTimer(widget)
    }

    private fun fillTimer(content: TimelineModel.ViewModel.Timespot) {
        val timestamp = content.timestamp.toLong()
        binding.timestamp.text = getDateTime(timestamp)
    }

    private fun getDateTime(timestamp: Long): String? {
        return try {
            // SimpleDateFormat uses the device's default time zone, so the same timestamp can show
            // a different day in different zones.
            val sdf = SimpleDateFormat("MM/dd/yyyy")
            // Date expects milliseconds, so seconds are multiplied by 1000: a timestamp of 1700
            // becomes 1700000 ms.
            val netDate = Date(timestamp*1000)
            sdf.format(netDate)
        } catch (e: Exception) {
            e.toString()
        }
    }
}
