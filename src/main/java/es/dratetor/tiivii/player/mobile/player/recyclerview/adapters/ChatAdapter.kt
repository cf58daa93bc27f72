/*
 * Shows chat messages and images in a RecyclerView. Each ChatWidget's type picks both the view
 * type and the view holder that binds its message. Types other than TYPE_MESSAGE and TYPE_IMAGE
 * get an empty cell.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.player.mobile.player.recyclerview.ChatWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.ChatImageViewHolder
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.ChatMessageViewHolder

class ChatAdapter(
    private val context: Context,
    private var list: List<ChatWidget>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_MESSAGE = 1
        const val TYPE_IMAGE = 2
    }

    /**
     * An unknown view type is logged and gets a blank cell instead of throwing, so a bad type
     * shows as an empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MESSAGE -> {
                ChatMessageViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.cell_chat_message, parent, false)
                )
            }
            TYPE_IMAGE -> {
                ChatImageViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.cell_chat_image, parent, false)
                )
            }
            else -> {
                Log.e(TAG, "recycler: Unexpected Type error")
                EmptyViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.cell_empty, parent, false)
                )
            }
        }
    }

    /**
     * The casts rely on getItemViewType returning this same type, so each holder here was made by
     * the matching branch above. Unknown types match no branch, so the blank cell is never bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (list[position].type) {
            TYPE_MESSAGE -> {
                (holder as ChatMessageViewHolder).bind(list[position].widget)
            }
            TYPE_IMAGE -> {
                (holder as ChatImageViewHolder).bind(list[position].widget)
            }


        }
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].type

    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * An empty list is ignored, so this method cannot clear the adapter. Otherwise the whole list
     * is replaced and every row is redrawn.
     */
    fun update(data: List<ChatWidget>) {
        if (data.isNotEmpty()) {
            list = data
            notifyDataSetChanged()
        }
    }
}
