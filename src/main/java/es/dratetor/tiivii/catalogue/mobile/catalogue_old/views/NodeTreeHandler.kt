/*
 * Shows a two-level tree of content nodes: each root node becomes a tab, and the children of the
 * root whose coordinate matches the selected tab become radio buttons. Every tab and radio button
 * stores its coordinate list as its tag, and the listeners read these tags back and pass them to
 * the caller's callbacks. nodeSelectedCoordinates keeps the coordinates of the last checked radio
 * button. Because fillNodes chooses which children to show from the selected tab position, the
 * selected tab decides what it builds.
 */
package es.dratetor.tiivii.catalogue.mobile.catalogue_old.views

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.view.children
import androidx.core.view.forEach
import com.google.android.material.tabs.TabLayout
import es.dratetor.tiivii.core.util.ViewModel

class NodeTreeHandler(
    private val tabLayout: TabLayout,
    private val nodeSelector: RadioGroup,
    private val context: Context,
) {

    /**
     * Changed in place rather than reassigned, so the list returned by getCurrentCoordinates
     * reflects later selections.
     */
    var nodeSelectedCoordinates = mutableListOf<Int>()

    fun addOnTabSelectedListener(onTabSelected: (coordinates: List<Int>) -> Unit) {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val coordinates = mutableListOf<Int>()
                // Only the root coordinate is forwarded; a tab tagged [2] reports [2].
                coordinates.add((tab.tag as List<Int>)[0])
                onTabSelected(coordinates)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    fun addOnNodeSelectedListener(onNodeSelected: (coordinates: List<Int>) -> Unit) {
        // This replaces any earlier listener on the group. A child whose tag is not a List is
        // ignored, and the stored coordinates stay unchanged.
        nodeSelector.setOnCheckedChangeListener { group, checkedId ->
            group.children.find { it.id == checkedId }
                ?.apply {
                    (this.tag as? List<Int>)?.let {
                        nodeSelectedCoordinates.clear()
                        nodeSelectedCoordinates.addAll(it)
                        onNodeSelected(it)
                    }
                }
        }
    }

    /**
     * Disables the TabLayout, each individual tab view and every radio button, so no level can
     * change selection while content loads.
     */
    fun isLoadingContent(loading: Boolean) {
        tabLayout.isEnabled = !loading
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.view?.isEnabled = !loading
        }
        nodeSelector.forEach { it.isEnabled = !loading }
    }

    private fun addTab(name: String, coordinates: List<Int>) {
        val tab = tabLayout.newTab()
        tab.tag = coordinates
        tab.text = name
        tabLayout.addTab(tab)
    }

    private fun addChildrenNode(nodeName: String, coordinates: List<Int>) {
        nodeSelector.apply {
            NodeRadioButton(this@NodeTreeHandler.context).apply {
                tag = coordinates
                text = nodeName
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    72
                )
                setPadding(16, 0, 16, 0)
                params.setMargins(32, 0, 16, 0)
                layoutParams = params
                addView(this)
            }
        }
    }

    fun fillNodes(
        nodeTree: ViewModel.Tree<es.dratetor.tiivii.core.features.catalogue.model.ViewModel.ContentNode>,
        needAddTabs: Boolean = false
    ) {
        clearChildrenNodes()
        // Adding the first tab to an empty TabLayout selects it, which also fires any tab-selected
        // listener.
        if (needAddTabs) tabLayout.removeAllTabs()
        nodeTree.rootNodes.forEach { node ->
            if (needAddTabs)
                addTab(
                    name = node.value.nodeName,
                    coordinates = node.coordinates
                )
            // Relies on a root's first coordinate equaling its tab index. For example, if position
            // 1 is selected, only the root with coordinates[0] == 1 lists its children. With no
            // selected tab the position is -1, and no children appear.
            if (node.coordinates[0] == getSelectedTabCoordinate()){
                clearChildrenNodes()
                node.children?.forEach { childNode ->
                    addChildrenNode(
                        childNode.value.nodeName,
                        childNode.coordinates
                    )
                }
            }
        }
        // Checking the first child fires the checked-change listener, which updates
        // nodeSelectedCoordinates. If no children exist, getChildAt returns null and nothing
        // happens.
        selectRadioButton(0)
    }

    /**
     * Remove all children nodes from the current tab
     */
    private fun clearChildrenNodes() {
        nodeSelector.removeAllViews()
    }

    private fun getSelectedTabCoordinate() =
        tabLayout.selectedTabPosition

    fun getCurrentCoordinates() =  nodeSelectedCoordinates

    fun selectTab(index: Int) {
        tabLayout.selectTab(tabLayout.getTabAt(index))
    }

    /**
     * An out-of-range index yields null, so the call does nothing.
     */
    fun selectRadioButton(index: Int) {
        (nodeSelector.getChildAt(index) as NodeRadioButton?)?.isChecked = true
    }
}
