/*
 * Shows a list of achievement and reward cells and reports taps on them to a channel owned by the
 * caller. Each AchievementOrReward item carries a type code that getItemViewType passes to
 * onCreateViewHolder to pick a layout and holder, and onBindViewHolder uses the same code to cast
 * the item's widget for that holder. Reward cells load their image with Coil and send Detail or
 * DetailLongPress actions through actionHandler from a coroutine. The list is replaced wholesale
 * by update or emptied by clearData, and each of these triggers a full redraw.
 */
package es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import coil.load

import es.dratetor.tiivii.app.R as appR
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.CellAchievementBinding
import es.dratetor.tiivii.user.databinding.CellRewardBinding

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The list is kept by reference and never copied, so clearData empties the very list the caller
 * passed in through the constructor or update.
 */
class TabAchievementsListAdapter(
    private val context: Context,
    private var list: MutableList<AchievementOrReward>,
    private val actionHandler: Channel<Action>,
    private val userPoints: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each action carries the item rewrapped with its type code, so the receiver can tell
     * achievements from rewards without knowing the adapter.
     */
    sealed class Action {
        abstract val content: AchievementOrReward

        data class Detail(override val content: AchievementOrReward) : Action()

        data class DetailLongPress(override val content: AchievementOrReward) : Action()
    }

    /**
     * viewType comes from getItemViewType; TYPE_EMPTY and any unknown code both get the shared
     * empty cell and log an error, so a bad code shows a blank row instead of crashing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_EMPTY -> {
                Log.e(this.getTAG(), "recycler: Unexpected Type error")
                val view = LayoutInflater.from(context).inflate(appR.layout.cell_empty, parent, false)
                return EmptyViewHolder(view)
            }
            TYPE_ACHIEVEMENT -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.cell_achievement, parent, false)
                return AchievementsViewHolder(view)
            }
            TYPE_REWARD -> {
                val view = LayoutInflater.from(context).inflate(R.layout.cell_reward, parent, false)
                return AchievementsRewardViewHolder(view)
            }
            else -> {

                Log.e(this.getTAG(), "recycler: Unexpected Type error")
                val view = LayoutInflater.from(context).inflate(appR.layout.cell_empty, parent, false)
                return EmptyViewHolder(view)
            }
        }
    }

    /**
     * The item's type must match its widget class: for example, type 2 yields a reward holder in
     * onCreateViewHolder and a cast to Reward here, so a Reward stored under type 1 would fail the
     * cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (list[position].type) {
            TYPE_ACHIEVEMENT -> {
                (holder as AchievementsViewHolder)
                    .bind(content = list[position].widget as GameModel.ViewModel.Achievement)
            }
            TYPE_REWARD -> {
                (holder as AchievementsRewardViewHolder)
                    .bind(content = list[position].widget as GameModel.ViewModel.Reward)
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns the item's own code unchanged, which keeps holder creation and binding driven by the
     * same value.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AchievementsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val binding = CellAchievementBinding.bind(itemView)

        fun bind(content: GameModel.ViewModel.Achievement) {
            fillData(content)
        }

        private fun fillData(content: GameModel.ViewModel.Achievement) {
            binding.textAchievementName.text = content.name
            binding.textAchievementDescription.text = content.description
        }

        private fun onContentClick(content: GameModel.ViewModel.Achievement) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(AchievementOrReward(TYPE_ACHIEVEMENT, content)))
            }
        }
    }

    inner class AchievementsRewardViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val binding = CellRewardBinding.bind(itemView)

        fun bind(content: GameModel.ViewModel.Reward) {
            fillData(content)
        }

        private fun fillData(content: GameModel.ViewModel.Reward) {
            // Null or blank values skip the network load and show the medal icon directly; for a
            // non-empty value the medal is also set as Coil's error image.
            if (!content.value.isNullOrBlank()) {
                binding.imageReward.load(content.value) {
                    failure(error(R.drawable.ic_medal))
                }
            } else {
                binding.imageReward.setImageResource(R.drawable.ic_medal)
            }
            binding.textRewardName.text = content.name
            // The description is always blanked, so a recycled cell never shows earlier text.
            binding.textRewardDescription.text = ""
            binding.cardContent.setOnClickListener { onContentClick(content) }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            binding.cardContent.setOnLongClickListener {
                onContentLongClick(content)
                true
            }

        }

        /**
         * The cell's context must be a LifecycleOwner or this cast throws; launching in its
         * lifecycleScope lets the send wait for a receiver and cancels it when that owner is
         * destroyed.
         */
        private fun onContentClick(content: GameModel.ViewModel.Reward) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(AchievementOrReward(TYPE_REWARD, content)))
            }
        }

        private fun onContentLongClick(content: GameModel.ViewModel.Reward) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.DetailLongPress(AchievementOrReward(TYPE_REWARD, content)))
            }
        }

    }

    /**
     * These codes double as RecyclerView view types and as the type stored in each
     * AchievementOrReward.
     */
    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_ACHIEVEMENT = 1
        const val TYPE_REWARD = 2
    }

    /**
     * The adapter adopts the new list as its own storage, so later changes the caller makes to it
     * only appear after another notify call.
     */
    fun update(data: MutableList<AchievementOrReward>) {
        list = data
        notifyDataSetChanged()
    }

    /**
     * Works on whichever list update last set.
     */
    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }

}
