/*
 * Shows ranking entries as RecyclerView rows with position, nickname and points. The first three
 * positions get their own icon and a tinted position overlay, and every other position gets a
 * generic icon with the overlay hidden. update swaps in a new list reference and clearData empties
 * the held list in place; both then refresh the whole data set, so rows always reflect whichever
 * list the adapter holds at bind time. The owner supplies a Channel of Action values.
 */
package es.dratetor.tiivii.user.mobile.ranking.tabs.rankinglist

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.CellUserRankingBinding

import kotlinx.coroutines.channels.Channel

class TabRankingListAdapter(
    private val context: Context,
    private var list: MutableList<UserStatsModel.ViewModel.Ranking>,
    private var actionHandler: Channel<Action>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private inner class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CellUserRankingBinding.bind(itemView)

        fun bind(content: UserStatsModel.ViewModel.Ranking) {
            fillData(content)
        }

        private fun fillData(content: UserStatsModel.ViewModel.Ranking) {
            binding.apply {
                textPosition.text = content.position.toString()
                textUserNickName.text = content.username
                textScore.text = content.points.toString()

                fillRankingImage(content)
            }
        }

        /**
         * Visibility is set back to VISIBLE first because holders are recycled. A holder bound to
         * position 7 hides the overlay, and if it is later reused for position 2 the overlay would
         * otherwise stay hidden.
         */
        private fun fillRankingImage(content: UserStatsModel.ViewModel.Ranking) {

            binding.textPositionRanking.visibility = View.VISIBLE
            binding.textPositionRanking.text = content.position.toString()

            when(content.position) {

                1 -> setImageRankingPos(R.drawable.ic_ranking_first, es.dratetor.tiivii.app.R.color.golden_ranking)
                2 -> setImageRankingPos(R.drawable.ic_ranking_second, es.dratetor.tiivii.app.R.color.silver_ranking)
                3 -> setImageRankingPos(R.drawable.ic_ranking_third, es.dratetor.tiivii.app.R.color.bronze_ranking)
                else -> {
                    binding.textPositionRanking.visibility = View.GONE
                    binding.imageAvatar.setImageDrawable(context.getDrawable(R.drawable.ic_ranking_other))
                }
            }
        }

        /**
         * The text colour is only set on this path; for other positions the overlay is hidden, so
         * a leftover colour from a recycled holder is never seen.
         */
        private fun setImageRankingPos(imageId: Int, textColorId: Int) {
            binding.textPositionRanking.setTextColor(ContextCompat.getColor(context, textColorId))
            binding.imageAvatar.setImageDrawable(context.getDrawable(imageId))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(context).inflate(R.layout.cell_user_ranking, parent, false)
        return RankingViewHolder(v)
    }

    /**
     * onCreateViewHolder only ever creates RankingViewHolder, so this cast holds for every holder
     * passed in.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RankingViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    fun update(data: MutableList<UserStatsModel.ViewModel.Ranking>) {
        list = data
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        // Empties the list instance currently held, which after update is the very list the caller
        // passed in.
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Each action carries the ranking row it refers to.
     */
    sealed class Action {
        abstract val content: UserStatsModel.ViewModel.Ranking
        data class Detail(override val content: UserStatsModel.ViewModel.Ranking) : Action()
    }
}
