/*
 * Hosts one ranking tab and shows the ranking held by the parent RankingFragment, copying it into
 * its own list on every resume. onCreateView inflates the binding; onViewCreated then creates the
 * adapter and starts collecting adapter actions. updateRanking may be called before the adapter
 * exists, in which case it only stores the data, and initRecyclerView pushes it once the adapter
 * is built.
 */
package es.dratetor.tiivii.user.mobile.ranking.tabs.rankinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRankingTabContentListBinding
import es.dratetor.tiivii.user.mobile.ranking.RankingFragment

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class TabRankingListFragment : Fragment(R.layout.layout_ranking_tab_content_list) {

    lateinit var adapter: TabRankingListAdapter

    private lateinit var binding: LayoutRankingTabContentListBinding

    /**
     * The lazy cast runs on first use, in onResume, and throws ClassCastException if the parent
     * fragment is not a RankingFragment.
     */
    val parent by lazy { (parentFragment as RankingFragment) }

    /**
     * UNLIMITED capacity means sending an action never suspends the sender.
     */
    private val rankingContentAction = Channel<TabRankingListAdapter.Action>(Channel.UNLIMITED)

    private val rankingList: MutableList<UserStatsModel.ViewModel.Ranking> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LayoutRankingTabContentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        handleRankingListActions()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to this tab reloads the ranking from the parent.
        updateRanking(parent.rankingList)
        parent.resizeScrollByContent(binding.mainLayout)

        if (parent.isOnBoardEnabled()) {
            parent.showOnBoardRanking()
        }
    }

    fun updateRanking(list: List<UserStatsModel.ViewModel.Ranking>) {
        rankingList.clear()
        rankingList.addAll(list)

        // Guards calls made before onViewCreated has built the adapter; the stored data is then
        // shown by initRecyclerView.
        if (this::adapter.isInitialized) {
            updateRecyclerView()
        }
    }

    /**
     * The adapter gets its own copy. If it held rankingList itself, its clearData would also empty
     * this fragment's list.
     */
    private fun updateRecyclerView() {
        val list = mutableListOf<UserStatsModel.ViewModel.Ranking>()
        rankingList.forEach {
            list.add(it)
        }

        adapter.update(list)
    }

    private fun initRecyclerView() {
        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            adapter = TabRankingListAdapter(requireContext(), mutableListOf(), rankingContentAction)
            recyclerView.adapter = adapter

            updateRecyclerView()
        }
    }

    private fun handleRankingListActions() {
        lifecycleScope.launch {
            // The collection runs in the fragment's lifecycleScope and stops when the fragment is
            // destroyed; consumeAsFlow allows the channel to be collected only once.
            rankingContentAction.consumeAsFlow().collect {
                when (it) {
                    is TabRankingListAdapter.Action.Detail -> {
                    }
                }
            }
        }
    }
}
