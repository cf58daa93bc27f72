/*
 * Connects a catalogue fragment to a view that turns user actions into CatalogueView events and
 * renders models coming back through a diff-based renderer. Search text, sort choices, node loads
 * and content selection go out through `view.dispatch`. Model changes come back field by field and
 * are forwarded to fragment methods, while the latest node tree, contents and sort list are kept
 * here for the fragment to read. Adapter clicks are queued on `contentAction` and only handled
 * once `handleContentAction` has started collecting; each click records full coordinates before
 * navigation.
 */
package es.dratetor.tiivii.catalogue.tv

import android.util.Log
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel.Content
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel.ContentNode
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CatalogueController(
    private val fragment: CatalogueFragment
) {
    /**
     * Assigned only by the node-tree renderer, so reading it before the first non-null tree
     * arrives throws; callers check `isNodeTreeInitialized` first.
     */
    lateinit var myNodeTree: ViewModel.Tree<ContentNode>
    val view: View<CatalogueView.Event, CatalogueView.Model, CatalogueView.Output> =
        View(buildModelRenderer(), ::handleOutput)

    /**
     * Unlimited capacity means senders never wait for room, so actions pile up until a collector
     * drains them.
     */
    val contentAction = Channel<CatalogueAdapter.Action>(Channel.UNLIMITED)
    /**
     * Holds tab, node and content indexes in that order; `setFullCoordinates` refills its list in
     * place, so references to this object see the update.
     */
    var currentFullCoordinates = FullCoordinates()
    val availableSorts = mutableListOf<String>()
    private val currentContents = mutableListOf<Content>()

    /**
     * Each getter falls back to 0 when the list is too short, e.g. coordinates [2, 5] give tab 2,
     * node 5, content 0.
     */
    class FullCoordinates {
        val coordinates = mutableListOf<Int>()

        fun getTabCoordinate() = if (coordinates.size >= 1) coordinates[0] else 0
        fun getNodeCoordinate() = if (coordinates.size >= 2) coordinates[1] else 0
        fun getContentCoordinate() = if (coordinates.size >= 3) coordinates[2] else 0
    }

    //Event sender
    fun sendLoadNode(coordinates: List<Int>) {
        view.dispatch(CatalogueView.Event.LoadNode(coordinates))
    }

    fun sendSort(sort: String) {
        view.dispatch(CatalogueView.Event.Sort(sort))
    }

    fun sendSelectContent(coordinates: List<Int>) {
        view.dispatch(CatalogueView.Event.SelectContent(coordinates))
    }

    fun sendLoadMoreContents() {
        view.dispatch(CatalogueView.Event.LoadMoreContent)
    }

    fun sendLogCatalogueView() {
        view.dispatch(CatalogueView.Event.LogCatalogueView)
    }

    /**
     * Returns a new listener on each call; every text change dispatches a search, while submit
     * also hides the keyboard, and returning true marks both events as handled.
     */
    fun handleSearch() = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            performSearch(query)
            fragment.hideKeyboard()
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            performSearch(newText)
            return true
        }
    }

    /**
     * Returning true tells SearchView the close was handled, overriding its default clearing and
     * dismissing.
     */
    fun handleSearchClose(): Boolean {
        fragment.hideKeyboard()
        return true
    }

    /**
     * receiveAsFlow allows repeated calls; each action goes to exactly one collector. Collection
     * runs until the fragment's lifecycle scope is cancelled.
     */
    fun handleContentAction() {
        fragment.lifecycleScope.launch { ->
            contentAction.receiveAsFlow().collect {
                when (it) {
                    is CatalogueAdapter.Action.Detail -> {
                        // Both branches store the coordinates before navigating; `_hasChildren`
                        // only chooses between the full-node screen and the detail screen.
                        if (it.content._hasChildren) {
                            setFullCoordinates(it.coordinate)
                            //Navigate to full node
                            fragment.navigateToFullContent(it.content.id)
                        } else {
                            setFullCoordinates(it.coordinate)
                            //Navigate to content detail
                            fragment.navigateToDetail(it.content.id)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun performSearch(query: String?) {
        // A null query dispatches nothing, but an empty string is still sent as a search.
        query?.let {
            view.dispatch(CatalogueView.Event.Search(it))
        }
    }

    /**
     * Appends the clicked item's index to the fragment's current path, e.g. current [1, 3] and
     * item 7 give [1, 3, 7], so `getContentCoordinate` returns 7.
     */
    internal fun setFullCoordinates(itemCoordinate: Int) {
        val coords = mutableListOf<Int>()
        coords.addAll(fragment.getCurrentCoordinates())
        coords.add(itemCoordinate)

        currentFullCoordinates.coordinates.clear()
        currentFullCoordinates.coordinates.addAll(coords)
    }


    /**
     * Outputs are only logged; no output type changes state or UI here.
     */
    private fun handleOutput(output: CatalogueView.Output) {
        when (output) {
            is CatalogueView.Output.UnexpectedError -> Log.e(
                getTAG(this),
                "handleOutput: Unexpected error"
            )
            else -> {
                Log.e(getTAG(this), "handleOutput: Not handled error")
            }
        }
    }

    fun isNodeTreeInitialized() = ::myNodeTree.isInitialized

    private fun buildModelRenderer(): ViewRenderer<CatalogueView.Model> {
        // Each diff runs its setter when its field differs from the previous model. Both loading
        // fields drive the same loader, so the last one that changed decides its visibility.
        val builder = diff<CatalogueView.Model> {

            // Render navigation nodes loading state
            diff(
                get = { it.areNodesLoading },
                compare = { first, second -> first == second },
                set = {
                    fragment.loaderVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
                }
            )

            // Render contents loading state
            diff(
                get = { it.areContentsLoading },
                compare = { first, second -> first == second },
                set = {
                    fragment.loaderVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
                }
            )

            // Render navigation nodes
            diff(
                get = { it.nodeTree },
                compare = { first, second -> first == second },
                set = { item ->
                    item?.let {
                        // Read before the assignment, so pre-selection is requested only for the
                        // first tree rendered.
                        val mustBePreSelected = !isNodeTreeInitialized()
                        myNodeTree = it
                        fragment.fillNodes(myNodeTree, mustBePreSelected)
                    }
                }
            )

            // Render contents
            diff(
                get = { it.nodeContents },
                compare = { first, second -> first == second },
                set = { item ->
                    // Clean old nodes and fill them with new ones
                    currentContents.clear()
                    item?.let {
                        // Only root node values reach the adapter; a null value still empties
                        // `currentContents` but the adapter is not updated.
                        it.rootNodes.forEach { node -> currentContents.add(node.value) }
                        fragment.adapter.update(currentContents)
                    }
                }
            )

            //Render available sorts
            diff(
                get = { it.availableSorts },
                compare = { first, second -> first == second },
                set = { item ->
                    item?.let {
                        // Refilled in place so the fragment keeps reading the same list, and
                        // `fillFiltersButton` runs only after the new sorts are in.
                        availableSorts.clear()
                        availableSorts.addAll(it)
                        fragment.fillFiltersButton()
                    }
                }
            )

            //Render selected sort
            diff(
                get = { it.selectedSort },
                compare = { first, second -> first == second },
                set = { item ->
                    fragment.fillSort(item)
                }
            )
        }

        return builder
    }

}
