/*
 * Fills a chat text cell through view binding with the message body and its timestamp, formatted
 * by timestampToDate.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.databinding.CellChatMessageBinding
import es.dratetor.tiivii.app.mobile.utils.timestampToDate
import es.dratetor.tiivii.core.modules.chat.model.ChatModel

class ChatMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding: CellChatMessageBinding = CellChatMessageBinding.bind(itemView)

    /**
     * Both fields are overwritten on every bind, so a recycled cell never keeps text from an
     * earlier message.
     */
    fun bind(widget: ChatModel.ViewModel.Message) {
        binding.message.text = widget.message
        fillTimer(widget)
    }

    private fun fillTimer(content: ChatModel.ViewModel.Message){
        val messageTimestamp: Long = content.timestamp
        binding.timestamp.text = messageTimestamp.timestampToDate()
    }
}
