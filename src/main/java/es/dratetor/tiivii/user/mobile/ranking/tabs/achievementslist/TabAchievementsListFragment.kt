package es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.core.modules.game.model.GameModel.ViewModel.Achievement
import es.dratetor.tiivii.core.modules.game.model.GameModel.ViewModel.Reward
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRankingTabContentListBinding
import es.dratetor.tiivii.user.mobile.profile.dialogs.ShowRewardDialog
import es.dratetor.tiivii.user.mobile.ranking.RankingFragment
import es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist.TabAchievementsListAdapter.Action
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class TabAchievementsListFragment : Fragment(R.layout.layout_ranking_tab_content_list) {

    private lateinit var binding: LayoutRankingTabContentListBinding

    lateinit var adapter: TabAchievementsListAdapter
    /**
     * Throws if this fragment is not hosted inside a RankingFragment.
     */
    val parent by lazy { parentFragment as RankingFragment }

    /**
     * Unlimited capacity lets the adapter send actions without suspending; they are read in
     * handleAchievementListActions.
     */
    private val achievementsContentAction = Channel<TabAchievementsListAdapter.Action>(Channel.UNLIMITED)
    private val achievementsList = mutableListOf<Achievement>()
    private val rewardsList = mutableListOf<Reward>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutRankingTabContentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        handleAchievementListActions()
    }

    override fun onResume() {
        super.onResume()

        // Data is re-read from the parent on every resume so the tab reflects changes made while
        // it was hidden.
        updateAchievements(parent.achievementsList)
        updateRewards(parent.rewardsList)

        parent.resizeScrollByContent(binding.mainLayout)

        if (parent.isOnBoardEnabled()) {
            parent.showOnBoardAchievements()
        }
    }

    //region Update data

    fun updateAchievements(list: List<Achievement>) {
        achievementsList.clear()
        achievementsList.addAll(list)
        // The parent may push data before the view exists; the list is then kept and shown by
        // initRecyclerView.
        if (this::adapter.isInitialized) updateRecyclerView()
    }

    fun updateRewards(list: List<Reward>) {
        rewardsList.clear()
        rewardsList.addAll(list)
        if (this::adapter.isInitialized) updateRecyclerView()
    }

    private fun updateRecyclerView() {
        // The adapter is refilled whenever there are achievements, with or without rewards, and
        // emptied otherwise; the placeholder is shown only when there are none.
        if (achievementsList.isNotEmpty())
            adapter.update(getFinalList(achievementsList, rewardsList))
        else
            adapter.update(mutableListOf())
        emptyPlaceholderVisibility(achievementsList.isEmpty())
    }

    fun emptyPlaceholderVisibility(visible: Boolean) {
        binding.emptyPlaceholder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Each reward is inserted right after the achievement it belongs to
    private fun getFinalList(achievementsList: List<Achievement>, rewardsList: List<Reward>) : MutableList<AchievementOrReward> {
        val finalList = mutableListOf<AchievementOrReward>()
        // Type 1 marks an achievement and type 2 a reward; the action handler relies on this.
        // Each achievement is followed by its own rewards, whatever order the rewards come in.
        // Example: [A, B, C] with rewards for C then A gives [A, rA, B, C, rC]. A reward whose
        // achievement is not in the list is left out.
        achievementsList.forEach { achievement ->
            finalList.add(AchievementOrReward(1, achievement))
            rewardsList.filter { it.achievement == achievement }.forEach { finalList.add(AchievementOrReward(2, it)) }
        }
        return finalList
    }

    //endregion

    //region RecyclerView

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val listItems = mutableListOf<AchievementOrReward>()
        adapter = TabAchievementsListAdapter(
            requireContext(),
            listItems,
            achievementsContentAction,
            parent.userScore
        )
        binding.recyclerView.adapter = adapter
        updateRecyclerView()
    }

    //endregion

    //region Handle actions

    internal fun openUrl(url: String?) {
        if (url == null) return
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            ContextCompat.startActivity(requireContext(), i, null)
        } catch (e: ActivityNotFoundException) {
            // No installed app can open this value; the list stays as it is.
        }
    }

    private fun handleAchievementListActions() {
        viewLifecycleOwner.lifecycleScope.launch {
            achievementsContentAction.receiveAsFlow().collect {
                when(it) {
                    is Action.Detail -> {
                        // Only reward rows react to taps, and reward types other than the three
                        // listed are ignored.
                        if (it.content.type == 2) {
                            val reward = it.content.widget as Reward
                            when (reward.type) {
                                "badge" -> ShowRewardDialog(requireContext(), reward).openDialog()
                                "hook" -> openUrl(reward.value)
                                "cert" -> openUrl(reward.value)
                            }
                        }
                    }
                    is Action.DetailLongPress -> {
                        // Long press assumes the row is a reward; a null value becomes an empty
                        // route segment.
                        val reward = it.content.widget as Reward
                        this@TabAchievementsListFragment.navigateWithFade("newReward/${reward.type}/${reward.value ?: ""}")
                    }
                }
            }
        }
    }

    //endregion
}
