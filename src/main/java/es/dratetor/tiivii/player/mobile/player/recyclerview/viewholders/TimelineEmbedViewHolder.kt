/*
 * Renders a timeline widget's HTML snippet inside the cell's WebView.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.databinding.CellTimelineEmbedBinding
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel

class TimelineEmbedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellTimelineEmbedBinding = CellTimelineEmbedBinding.bind(itemView)

    fun bind(widget: TimelineModel.ViewModel.Embed) {

        widget.html?.let {
            // The HTML is passed inline as UTF-8 text/html. With a null base URL, relative links
            // in the snippet have no base to resolve against.
            binding.webViewEmbed.loadDataWithBaseURL(
                null,
                it,
                "text/html",
                "utf-8",
                null
            )
        }
    }
}
