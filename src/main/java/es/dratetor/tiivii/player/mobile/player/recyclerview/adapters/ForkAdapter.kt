/*
 * Lists the options of a checkpoint fork in a RecyclerView, picking a seek, URL or content cell
 * from each ForkOptionWidget's type. Every view holder gets the same Channel of Action, so whoever
 * holds the other end of that channel can react to the options. The three Action subclasses match
 * the three cell types.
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
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.player.mobile.player.recyclerview.ForkOptionWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.ForkContentViewHolder
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.ForkSeekViewHolder
import es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders.ForkUrlViewHolder
import kotlinx.coroutines.channels.Channel

class ForkAdapter(
    private val context: Context,
    private var list: List<ForkOptionWidget>,
    private var actionHandler: Channel<Action>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_SEEK = 1
        const val TYPE_URL = 2
        const val TYPE_CONTENT = 3
    }

    /**
     * Each subclass wraps the option it refers to. Because the class is sealed, a receiver on the
     * channel can handle Seek, Url and Content with an exhaustive when.
     */
    sealed class Action {
        abstract val content: CheckpointModel.ViewModel.Option

        data class Seek(override val content: CheckpointModel.ViewModel.Option) : Action()
        data class Url(override val content: CheckpointModel.ViewModel.Option) : Action()
        data class Content(override val content: CheckpointModel.ViewModel.Option) :
            Action()
    }

    /**
     * Each real holder gets the shared actionHandler. A type outside 1 to 3 is logged and shown as
     * a blank cell that has no channel.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SEEK -> {
                ForkSeekViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.cell_fork_seek, parent, false),
                    actionHandler
                )
            }
            TYPE_URL -> {
                ForkUrlViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.cell_fork_url, parent, false),
                    actionHandler
                )
            }
            TYPE_CONTENT -> {
                ForkContentViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.cell_fork_content, parent, false),
                    actionHandler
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
     * The casts depend on getItemViewType returning list[position].type, so each holder came from
     * the matching branch of onCreateViewHolder. Unknown types are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (list[position].type) {
            TYPE_SEEK -> {
                (holder as ForkSeekViewHolder).bind(
                    list[position].option
                )
            }
            TYPE_URL -> {
                (holder as ForkUrlViewHolder).bind(
                    list[position].option
                )
            }
            TYPE_CONTENT -> {
                (holder as ForkContentViewHolder).bind(
                    list[position].option
                )
            }
        }
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].type

    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * An empty list is ignored, so old options stay on screen until a non-empty list arrives.
     * Otherwise the list is replaced and every row is redrawn.
     */
    fun update(data: List<ForkOptionWidget>) {
        if (data.isNotEmpty()) {
            list = data
            notifyDataSetChanged()
        }
    }
}
