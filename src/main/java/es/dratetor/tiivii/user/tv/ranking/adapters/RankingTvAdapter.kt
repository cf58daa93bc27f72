/*
 * Shows a user ranking in a RecyclerView, with each cell filling in position, nickname and points
 * and choosing an avatar by place. Places 1 to 3 get a medal drawable and a tinted position label.
 * Any other place hides that label and shows a generic image. The adapter keeps a mutable list
 * reference that update replaces and clearData empties in place, and both are followed by a full
 * redraw.
 */
package es.dratetor.tiivii.user.tv.ranking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.CellUserRankingTvBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class RankingTvAdapter(
    private val context: Context,
    private var list: MutableList<UserStatsModel.ViewModel.Ranking>,
    private var actionHandler: Channel<Action>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_user_ranking_tv, parent, false)
        return RankingViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates a RankingViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RankingViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Keeps the caller's list object itself, so changes the caller later makes to data appear on
     * the next redraw.
     */
    fun update(data: MutableList<UserStatsModel.ViewModel.Ranking>){
        list = data
        notifyDataSetChanged()
    }

    /**
     * Clears the same list object last handed to the constructor or update, so its owner sees it
     * emptied too.
     */
    fun clearData(){
        list.clear()
        notifyDataSetChanged()
    }


    inner class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CellUserRankingTvBinding.bind(itemView)

        fun bind(content: UserStatsModel.ViewModel.Ranking){
            fillData(content)
        }

        private fun fillData(content: UserStatsModel.ViewModel.Ranking){
            binding.textPosition.text = content.position.toString()
            binding.textUserNickName.text = content.username
            binding.textScore.text = content.points.toString()
            fillRankingImage(content)
        }

        private fun onContentClick(content: UserStatsModel.ViewModel.Ranking) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(content))
            }
        }

        private fun fillRankingImage(content: UserStatsModel.ViewModel.Ranking){
            // This is reset to VISIBLE on every bind because holders are recycled. A holder last
            // bound to place 5 has the label GONE, and binding it to place 2 without this reset
            // would leave the silver label hidden.
            binding.textPositionRanking.visibility = View.VISIBLE
            binding.textPositionRanking.text = content.position.toString()
            when(content.position){
                1 -> setImageRankingPos(R.drawable.ic_ranking_first, es.dratetor.tiivii.app.R.color.golden_ranking)
                2 -> setImageRankingPos(R.drawable.ic_ranking_second, es.dratetor.tiivii.app.R.color.silver_ranking)
                3 -> setImageRankingPos(R.drawable.ic_ranking_third, es.dratetor.tiivii.app.R.color.bronze_ranking)
                else -> {
                    // Place 0, negative places and places above 3 all land here. The label keeps
                    // whatever colour an earlier bind gave it, but that does not show because the
                    // label is hidden.
                    binding.textPositionRanking.visibility = View.GONE
                    binding.imageAvatar.setImageDrawable(context.getDrawable(R.drawable.ic_ranking_other))
                }
            }
        }

        private fun setImageRankingPos(imageId: Int, textColorId: Int){
            // The colour id comes from the app module's R and the drawable id from this module's
            // R. ContextCompat.getColor turns the colour id into a colour int.
            binding.textPositionRanking.setTextColor(ContextCompat.getColor(context, textColorId))
            binding.imageAvatar.setImageDrawable(context.getDrawable(imageId))
        }
    }

    /**
     * Detail is the only subtype, and content sits on the base so a receiver can read the ranking
     * entry without checking the subtype.
     */
    sealed class Action {
        abstract val content: UserStatsModel.ViewModel.Ranking

        data class Detail(override val content: UserStatsModel.ViewModel.Ranking) : Action()
    }
}
