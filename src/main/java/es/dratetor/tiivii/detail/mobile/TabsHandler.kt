package es.dratetor.tiivii.detail.mobile

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.mobile.content.tabs.comments.TabCommentsFragment
import es.dratetor.tiivii.detail.mobile.content.tabs.info.TabExtendedInfoFragment
import es.dratetor.tiivii.detail.mobile.content.tabs.playlist.TabPlaylistFragment
import es.dratetor.tiivii.detail.mobile.content.tabs.related.TabRelatedFragment
import es.dratetor.tiivii.detail.mobile.news.tabs.additionalinfo.TabAdditionalInfoFragment
import es.dratetor.tiivii.detail.mobile.news.tabs.comments.TabCommentsNewsFragment

/**
 * Handles the tabs of the detail feature
 */
/** The adapter's fragment list, in the function form this handler reads it. */
private fun WizardPagerAdapter.getFragments() = fragments

class TabsHandler(
    val adapter: WizardPagerAdapter,
    private val context: Context
) {
    /**
     * Read each time the mediator titles a playlist tab; while null, the generic playlist string
     * is used instead.
     */
    var serialContentTitle: String? = null

    /** Append a new fragment to the adapter item list and reorder the tabs */
    private fun addTab(fragment: Fragment){
        // The fragment must already be in the adapter before reordering, because the ordered list
        // is built only from fragments the adapter holds.
        adapter.add(fragment)
        reorderTabs()
    }

    /**
     * If the tab has already been added it invokes [existTabMethod],
     * otherwise it appends [tabToAdd].
     *
     * @param existTab A [Boolean] representing the existence of the tab.
     * @param tabToAdd A [Fragment] containing the tab that should be added.
     * @param existTabMethod The [Function] invoked when the tab already exists.
     */
    fun handleNewTab(
        existTab: Boolean,
        tabToAdd: Fragment,
        existTabMethod: () -> Unit = {}
    ) {
        // existTab comes from the caller and is not checked against the adapter; with the default
        // lambda an existing tab is left unchanged.
        if (existTab)
            existTabMethod()
        else
            addTab(tabToAdd)
    }

    /** Provides the correct name to each tab in the tabLayout */
    fun handleTabsTitles(
        tabLayout: TabLayout,
        viewPager: ViewPager2
    ){
        // Tab positions are indexes into adapter.getFragments(), so the fragment list and the tabs
        // must stay aligned. A fragment of any type not listed here leaves its tab without text.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (adapter.getFragments()[position]) {
                is TabExtendedInfoFragment, is TabAdditionalInfoFragment ->
                    tab.text = context.getString(R.string.info)
                is TabCommentsFragment, is TabCommentsNewsFragment ->
                    tab.text = context.getString(R.string.comments)
                is TabRelatedFragment ->
                    tab.text = context.getString(R.string.related)
                is TabPlaylistFragment ->
                    tab.text = serialContentTitle ?: context.getString(R.string.playlist)
            }
        }.attach()
    }

    /**
     * Specifically change the TabPlaylistFragment name when the [newName] is got.
     *
     * If the tabPlaylist is not present in the adapter then the behavior will be omitted.
     *
     * @param tabLayout The [TabLayout] that will be modified.
     * @param newName The new name String
     */
    fun changeTabPlaylistName(
        tabLayout: TabLayout,
        newName: String
    ) {
        if (containsTabPlaylist()){
            // Every playlist fragment's tab is renamed, not only the first. getTabAt returns null
            // until the mediator has created the tabs, so the rename is then skipped.
            for((index, item) in adapter.getFragments().withIndex()){
                if (item is TabPlaylistFragment){
                    tabLayout.getTabAt(index)?.text = newName
                }
            }
        }
    }

    /** Order the tabs depending on the current tenant */
    private fun reorderTabs(){
        // The list passed holds only the six known tab types, so any other fragment in the adapter
        // is absent from it. getReorderedTabs chooses the order with a when that has no else, so a
        // new tenant type will not compile until it is given an order there.
        adapter.addAll(getReorderedTabs())
    }

    /**
     * Creates a list of fragments ordered depending on the current tenant.
     * Tiivii shows the playlist first, every other tenant shows the information first.
     */
    private fun getReorderedTabs() = when (TenantHandler().getCurrentTenant()) {
        is TenantHandler.Tenant.Andromeda, is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Casiopea, is TenantHandler.Tenant.Petisgo -> tabListFirstInfo()
        is TenantHandler.Tenant.Tiivii -> tabListFirstPlaylist()
    }

    /** Creates the tabs order: information, comments, playlist, related, additional info and news comments */
    private fun tabListFirstInfo(): List<Fragment>{
        // Each type is collected in its own pass, so fragments of one type keep their current
        // relative order and duplicates are all kept. Example: [Related, Info, Comments] becomes
        // [Info, Comments, Related].
        val list = mutableListOf<Fragment>()
        if (containsTabInfo())
            for (tab in adapter.getFragments())
                if (tab is TabExtendedInfoFragment)
                    list.add(tab)
        if (containsTabComments())
            for (tab in adapter.getFragments())
                if (tab is TabCommentsFragment)
                    list.add(tab)
        if (containsTabPlaylist())
            for (tab in adapter.getFragments())
                if (tab is TabPlaylistFragment)
                    list.add(tab)
        if (containsTabRelated())
            for (tab in adapter.getFragments())
                if (tab is TabRelatedFragment)
                    list.add(tab)
        if (containsTabAdditionalInfo())
            for (tab in adapter.getFragments())
                if (tab is TabAdditionalInfoFragment)
                    list.add(tab)
        if (containsTabCommentsNews())
            for (tab in adapter.getFragments())
                if (tab is TabCommentsNewsFragment)
                    list.add(tab)
        return list
    }

    /** Creates the tabs order: playlist, information, comments, related, additional info and news comments */
    private fun tabListFirstPlaylist(): List<Fragment>{
        // Same collection as tabListFirstInfo with the playlist pass moved first, so [Info,
        // Playlist] becomes [Playlist, Info].
        val list = mutableListOf<Fragment>()
        if (containsTabPlaylist())
            for (tab in adapter.getFragments())
                if (tab is TabPlaylistFragment)
                    list.add(tab)
        if (containsTabInfo())
            for (tab in adapter.getFragments())
                if (tab is TabExtendedInfoFragment)
                    list.add(tab)
        if (containsTabComments())
            for (tab in adapter.getFragments())
                if (tab is TabCommentsFragment)
                    list.add(tab)
        if (containsTabRelated())
            for (tab in adapter.getFragments())
                if (tab is TabRelatedFragment)
                    list.add(tab)
        if (containsTabAdditionalInfo())
            for (tab in adapter.getFragments())
                if (tab is TabAdditionalInfoFragment)
                    list.add(tab)
        if (containsTabCommentsNews())
            for (tab in adapter.getFragments())
                if (tab is TabCommentsNewsFragment)
                    list.add(tab)
        return list
    }

    /**
     * The type checks also match subclasses, and each contains function stops at the first match.
     */
    fun containsTabComments(): Boolean {
        for (tab in adapter.getFragments())
            if (tab is TabCommentsFragment)
                return true

        return false
    }

    fun containsTabCommentsNews(): Boolean {
        for (tab in adapter.getFragments())
            if (tab is TabCommentsNewsFragment)
                return true

        return false
    }

    fun containsTabRelated(): Boolean {
        for (tab in adapter.getFragments())
            if (tab is TabRelatedFragment)
                return true

        return false
    }

    fun containsTabPlaylist(): Boolean {
        for (tab in adapter.getFragments())
            if (tab is TabPlaylistFragment)
                return true

        return false
    }

    fun containsTabInfo(): Boolean {
        for (tab in adapter.getFragments())
            if (tab is TabExtendedInfoFragment)
                return true

        return false
    }

    fun containsTabAdditionalInfo(): Boolean {
        for (tab in adapter.getFragments())
            if (tab is TabAdditionalInfoFragment)
                return true

        return false
    }

    /**
     * Returns the first match when several fragments share the type, or null when none is present.
     */
    fun getTabComments(): TabCommentsFragment? {
        adapter.getFragments().forEach {
            if(it is TabCommentsFragment)
                return it
        }

        return null
    }

    fun getTabCommentsNews(): TabCommentsNewsFragment? {
        adapter.getFragments().forEach {
            if(it is TabCommentsNewsFragment)
                return it
        }

        return null
    }

    fun getTabRelated(): TabRelatedFragment? {
        adapter.getFragments().forEach {
            if(it is TabRelatedFragment)
                return it
        }

        return null
    }

    fun getTabPlaylist(): TabPlaylistFragment? {
        adapter.getFragments().forEach {
            if(it is TabPlaylistFragment)
                return it
        }

        return null
    }

    fun getTabInfo(): TabExtendedInfoFragment? {
        adapter.getFragments().forEach {
            if(it is TabExtendedInfoFragment)
                return it
        }

        return null
    }

    fun getTabAdditionalInfo(): TabAdditionalInfoFragment? {
        adapter.getFragments().forEach {
            if(it is TabAdditionalInfoFragment)
                return it
        }

        return null
    }
}
