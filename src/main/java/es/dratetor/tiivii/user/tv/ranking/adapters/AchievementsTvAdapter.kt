/*
 * Shows a list of achievements in a RecyclerView, with one cell per item that fills in the
 * achievement's name and description. The adapter keeps a reference to a mutable list: update
 * swaps that reference and clearData empties the list in place, and each then redraws every row.
 * Action wraps an achievement, and it is the type the supplied channel carries.
 */
package es.dratetor.tiivii.user.tv.ranking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.CellAchievementTvBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class AchievementsTvAdapter(
    private val context: Context,
    private var list: MutableList<GameModel.ViewModel.Achievement>,
    private var actionHandler: Channel<Action>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inflates without attaching to the parent because RecyclerView attaches the row itself. Every
     * holder made here is an AchievementsViewHolder, which is why the cast in onBindViewHolder
     * holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_achievement_tv, parent, false)
        return AchievementsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AchievementsViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to data appear on
     * the next redraw.
     */
    fun update(data: MutableList<GameModel.ViewModel.Achievement>){
        list = data
        notifyDataSetChanged()
    }

    /**
     * Empties the list in place, so the list last given to the constructor or update is emptied
     * for its owner as well.
     */
    fun clearData(){
        list.clear()
        notifyDataSetChanged()
    }

    inner class AchievementsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CellAchievementTvBinding.bind(itemView)

        fun bind(content: GameModel.ViewModel.Achievement){
            fillData(content)
        }

        private fun fillData(content: GameModel.ViewModel.Achievement){
            binding.textAchievementName.text = content.name
            binding.textAchievementDescription.text = content.description
        }

        private fun onContentClick(content: GameModel.ViewModel.Achievement) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(content))
            }
        }
    }

    /**
     * Detail is the only subtype, and content is declared here so a receiver can read the
     * achievement without matching on the subtype.
     */
    sealed class Action {
        abstract val content: GameModel.ViewModel.Achievement

        data class Detail(override val content: GameModel.ViewModel.Achievement) : Action()
    }
}
