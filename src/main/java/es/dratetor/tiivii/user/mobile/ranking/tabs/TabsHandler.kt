/*
 * Collects tab fragments in a shared WizardPagerAdapter, titles the tabs and finds the ranking and
 * achievements tabs by fragment type. Callers add fragments through addTab, then call
 * handleTabsTitles, whose mediator reads the same adapter list at each position. The two lookup
 * properties scan that list in the order the fragments were added.
 */
package es.dratetor.tiivii.user.mobile.ranking.tabs

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist.TabAchievementsListFragment
import es.dratetor.tiivii.user.mobile.ranking.tabs.rankinglist.TabRankingListFragment

/**
 * The context is used only to resolve the tab title strings.
 */
class TabsHandler(val adapter: WizardPagerAdapter, private val context: Context) {

    fun addTab(fragment: Fragment) {
        adapter.add(fragment)
    }

    fun handleTabsTitles(tabLayout: TabLayout, viewPager: ViewPager2): TabLayoutMediator {
        // The pager must already have an adapter, or attach throws; each tab's title follows the
        // fragment type at that position. The caller detaches the returned mediator before the next.
        return TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val fragment = adapter.fragments[position]
            // A fragment of any other type leaves its tab text unset.
            if (fragment is TabRankingListFragment) {
                tab.text = this.context.getString(R.string.ranking_tab)
            } else if (fragment is TabAchievementsListFragment) {
                tab.text = this.context.getString(R.string.your_achievements)
            }
        }.also { it.attach() }
    }

    /**
     * Recomputed on each read: returns the first TabRankingListFragment in adding order, or null
     * if none was added.
     */
    val tabRankingList: TabRankingListFragment? get() {
        for (fragment in adapter.fragments) {
            if (fragment is TabRankingListFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * Same linear scan as tabRankingList, matching TabAchievementsListFragment instead.
     */
    val tabAchievementsList: TabAchievementsListFragment? get() {
        for (fragment in adapter.fragments) {
            if (fragment is TabAchievementsListFragment) {
                return fragment
            }
        }
        return null
    }
}
