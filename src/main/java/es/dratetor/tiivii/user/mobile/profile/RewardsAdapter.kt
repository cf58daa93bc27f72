/*
 * Shows rewards in a RecyclerView grid, one cell per reward, and turns taps on a cell into Action
 * values sent through the channel given to the constructor. onBindViewHolder passes each reward to
 * RewardViewHolder.bind, which picks the cell's image and click action from the reward's type
 * string. The adapter keeps a reference to the list it is given rather than a copy. update swaps
 * in another list and clearData empties the current one in place, and both then refresh every
 * cell.
 */
package es.dratetor.tiivii.user.mobile.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.app.mobile.utils.extensions.findDrawalbeIdByName
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.CellRewardGridBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * onContentClick reads actionHandler when its coroutine runs, so assigning a new channel redirects
 * any later sends.
 */
class RewardsAdapter(private val context: Context, private var list: MutableList<GameModel.ViewModel.Reward>, var actionHandler: Channel<RewardsAdapter.Action>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class RewardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binding = CellRewardGridBinding.bind(view)

        fun bind(reward: GameModel.ViewModel.Reward) {
            binding.apply {
                // A null or blank value resets the cell's image and text and removes its click
                // listener.
                if (!reward.value.isNullOrBlank()) {
                    // Type strings must match exactly. Any other type gets the medal icon and
                    // loses its click listener.
                    when (reward.type) {
                        "badge" -> {
                            textNameReward.visibility = View.GONE
                            if (!reward.value.isNullOrBlank()) {
                                // Load the badge image asynchronously, falling back to the medal icon on error
                                val imageLoader = Coil.imageLoader(imageReward.context)
                                val request = ImageRequest.Builder(imageReward.context)
                                    .data(reward.value)
                                    .target(imageReward)
                                failure(request.error(R.drawable.ic_medal))
                                imageLoader.enqueue(request.build())
                            } else {
                                imageReward.setImageResource(R.drawable.ic_medal)
                            }
                            cardViewReward.setOnClickListener {
                                onContentClick(Action.Detail(reward))
                            }
                        }

                        "hook" -> {
                            textNameReward.visibility = View.GONE
                            // The !! holds because the outer check has already ruled out null. For
                            // example, value "gold-star" becomes "ic_gold_star" before
                            // findDrawalbeIdByName looks it up.
                            imageReward.setImageResource(
                                context.findDrawalbeIdByName(getFormattedName(reward.value!!))
                            )
                            textNameReward.text = reward.name
                            cardViewReward.setOnClickListener {
                                onContentClick(Action.OpenUrl(reward))
                            }
                        }

                        "cert" -> {
                            textNameReward.visibility = View.GONE
                            imageReward.setImageResource(
                                context.findDrawalbeIdByName(getFormattedName(reward.value!!))
                            )
                            textNameReward.text = reward.name
                            cardViewReward.setOnClickListener {
                                onContentClick(Action.OpenDocument(reward))
                            }
                        }

                        else -> {
                            imageReward.setImageResource(R.drawable.ic_medal)
                            cardViewReward.setOnClickListener(null)
                        }
                    }
                } else {
                    imageReward.setImageResource(R.drawable.ic_medal)
                    textNameReward.text = null
                    cardViewReward.setOnClickListener(null)
                }
            }
        }

        /**
         * Adds the ic_ prefix and replaces every hyphen with an underscore, so "a-b-c" becomes
         * "ic_a_b_c".
         */
        private fun getFormattedName(name: String): String {
            return "ic_" + name.replace("-", "_")
        }

        /**
         * itemView's context must be a LifecycleOwner, or the cast throws ClassCastException.
         * Sending inside its lifecycleScope lets a full channel suspend the coroutine instead of
         * the UI thread.
         */
        private fun onContentClick(action: Action) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(action)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the cell itself. Passing parent
        // still gives the cell its layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.cell_reward_grid, parent, false)
        return RewardViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates RewardViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RewardViewHolder).bind(list[position])

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The given list object is kept as is, so a later clearData also empties the caller's list.
     */
    fun update(data: MutableList<GameModel.ViewModel.Reward>) {
        this.list = data
        notifyDataSetChanged()
    }

    /**
     * Clears the list in place, which also empties the list object passed to the constructor or to
     * update.
     */
    fun clearData() {
        this.list.clear()
        notifyDataSetChanged()
    }

    /**
     * Each subclass carries the tapped reward. badge cells send Detail, hook cells send OpenUrl
     * and cert cells send OpenDocument.
     */
    sealed class Action {
        abstract val content: GameModel.ViewModel.Reward

        data class Detail(override val content: GameModel.ViewModel.Reward) : Action()
        data class OpenUrl(override val content: GameModel.ViewModel.Reward) : Action()
        data class OpenDocument(override val content: GameModel.ViewModel.Reward) : Action()
    }
}
