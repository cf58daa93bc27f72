/*
 * Shows a chat message whose message field is used as an image source, loaded into the cell
 * through Coil, with the message's formatted timestamp beneath it.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import es.dratetor.tiivii.app.databinding.CellChatImageBinding
import es.dratetor.tiivii.app.mobile.utils.timestampToDate
import es.dratetor.tiivii.core.modules.chat.model.ChatModel

class ChatImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellChatImageBinding = CellChatImageBinding.bind(itemView)

    /**
     * enqueue returns at once, and Coil fills imageView when the load finishes. The timestamp is
     * therefore set before the image appears.
     */
    fun bind(widget: ChatModel.ViewModel.Message) {
        val imageView: ImageView = binding.imageView
        val loader = Coil.imageLoader(imageView.context)
        loader.enqueue(
            ImageRequest.Builder(imageView.context)
                .data(widget.message)
                .target(imageView)
                .build()
        )
        fillTimer(widget)
    }

    /**
     * timestampToDate turns the epoch value into the text shown in the cell.
     */
    private fun fillTimer(content: ChatModel.ViewModel.Message){
        val messageTimestamp: Long = content.timestamp
        binding.timestamp.text = messageTimestamp.timestampToDate()
    }
}
