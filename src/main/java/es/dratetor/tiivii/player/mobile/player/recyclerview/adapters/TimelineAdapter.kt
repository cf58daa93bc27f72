/*
 * Shows a list of timeline widgets, picking a cell layout and holder for each item from the
 * widget's integer type. RecyclerView calls getItemViewType, which returns the widget's type. It
 * passes that value to onCreateViewHolder, which inflates the matching layout. onBindViewHolder
 * then switches on the same type to cast both the holder and the widget's payload before binding.
 * update replaces the whole list and redraws every row.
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
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.player.mobile.player.recyclerview.TimelineWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.TimelineClickViewHolder
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.TimelineEmbedViewHolder
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.TimelineImageViewHolder
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.TimelineMessageViewHolder

/**
 * The list is replaced only through update. Positions passed in by RecyclerView index straight
 * into it.
 */
class TimelineAdapter(
    private val context: Context,
    private var list: List<TimelineWidget>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each widget's type must be one of these values. The same value selects the layout and holder
     * in onCreateViewHolder and the cast in onBindViewHolder.
     */
    companion object {
        const val TYPE_MESSAGE = 1
        const val TYPE_CLICK = 2
        const val TYPE_IMAGE = 3
        const val TYPE_EMBED = 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MESSAGE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_timeline_message, parent, false)
                TimelineMessageViewHolder(view)
            }
            TYPE_CLICK -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_timeline_click, parent, false)
                TimelineClickViewHolder(view)
            }
            TYPE_IMAGE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_timeline_image, parent, false)
                TimelineImageViewHolder(view)
            }
            TYPE_EMBED -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_timeline_embed, parent, false)
                TimelineEmbedViewHolder(view)
            }
            else -> {
                Log.e(TAG, "recycler: Unexpected Type error")
                val view = LayoutInflater.from(context).inflate(R.layout.cell_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder was created for this same type, so the holder cast matches. The widget
        // payload must be the ViewModel subclass that pairs with its type, otherwise the cast
        // throws.
        when (list[position].type) {
            TYPE_MESSAGE -> {
                (holder as TimelineMessageViewHolder).bind(list[position].widget as TimelineModel.ViewModel.Message)
            }
            TYPE_CLICK -> {
                (holder as TimelineClickViewHolder).bind(list[position].widget as TimelineModel.ViewModel.Click)
            }
            TYPE_IMAGE -> {
                (holder as TimelineImageViewHolder).bind(list[position].widget as TimelineModel.ViewModel.Image)
            }
            TYPE_EMBED -> {
                (holder as TimelineEmbedViewHolder).bind(list[position].widget as TimelineModel.ViewModel.Embed)
            }
        }
    }

    override fun getItemCount() = list.size

    /**
     * This value reaches onCreateViewHolder as viewType, which ties each row's holder class to its
     * widget's type.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    /**
     * An empty list is ignored, so the previous items stay on screen and this method cannot clear
     * the adapter. A non-empty list replaces the old one, and every visible row is rebound.
     */
    fun update(data: List<TimelineWidget>) {
        if (data.isNotEmpty()) {
            list = data
            notifyDataSetChanged()
        }
    }

    // Fallback holder for unknown view types
    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
