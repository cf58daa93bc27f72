/*
 * Shows a timeline image widget by handing its URL to Coil, whose load extension fetches the image
 * asynchronously and sets it on the cell's ImageView once it arrives.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import coil.load

import es.dratetor.tiivii.app.databinding.CellTimelineImageBinding
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel

class TimelineImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellTimelineImageBinding = CellTimelineImageBinding.bind(itemView)

    fun bind(widget: TimelineModel.ViewModel.Image) {
        binding.imageView.load(widget.url)
    }
}
