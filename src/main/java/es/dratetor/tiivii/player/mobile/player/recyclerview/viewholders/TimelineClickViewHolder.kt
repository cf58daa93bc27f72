/*
 * Binds a clickable timeline cell: the button shows the widget's message on its background colour,
 * and a tap on either the button or the surrounding layout opens the widget's URL in whichever
 * installed app handles it.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View

import androidx.core.content.ContextCompat.startActivity
import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.databinding.CellTimelineClickBinding
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel

class TimelineClickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellTimelineClickBinding = CellTimelineClickBinding.bind(itemView)

    fun bind(widget: TimelineModel.ViewModel.Click) {

        binding.buttonTimelineClick.text = widget.buttonMessage
        // buttonColor must be a string Color.parseColor accepts, such as "#RRGGBB"; any other
        // value makes bind throw.
        binding.buttonTimelineClick.setBackgroundColor(Color.parseColor(widget.buttonColor))
        // Listeners are set again on every bind, replacing those left by the item this recycled
        // holder showed before; a null URL turns taps into no-ops.
        binding.buttonTimelineClick.setOnClickListener {
            widget.buttonUrl?.let(::openUrl)
        }
        binding.constraintTimelineClick.setOnClickListener {
            widget.buttonUrl?.let(::openUrl)
        }
    }

    private fun openUrl(url: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
        try {
            startActivity(itemView.context, intent, null)
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this URL; leave the tap without effect.
        }
    }
}
