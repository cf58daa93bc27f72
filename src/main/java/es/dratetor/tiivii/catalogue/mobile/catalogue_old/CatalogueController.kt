/*
 * Connects a catalogue fragment to a model-driven view. UI callbacks become Events dispatched
 * through one View, which was built with a diff renderer and handleOutput. Model changes drive the
 * fragment's loader, node tree, content list and sort controls, and Outputs become error displays,
 * navigation or calls on the main activity. Adapter item actions reach the controller through an
 * unbounded channel, and they are handled only after handleContentAction starts collecting it on
 * the fragment's lifecycle scope. A click stores the full tab/node/content path in
 * currentFullCoordinates before navigating.
 */
package es.dratetor.tiivii.catalogue.mobile.catalogue_old

import android.util.Log

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel as CatalogueViewModel
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView.Event
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView.Model
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView.Output
import es.dratetor.tiivii.core.util.LoadingModel.ViewModel.LoadState
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class CatalogueController(
    val fragment: CatalogueFragment
) {
    /**
     * Assigned only by the nodeTree renderer, so check isNodeTreeInitialized before reading it or
     * the read throws.
     */
    lateinit var myNodeTree: ViewModel.Tree<CatalogueViewModel.ContentNode>

    private val view: View<Event, Model, Output> =
        View(buildModelRenderer(), ::handleOutput)

    /**
     * With unlimited capacity the adapter's sends never wait, and actions stay buffered until
     * handleContentAction collects them.
     */
    val contentAction = Channel<CatalogueAdapter.Action>(Channel.UNLIMITED)

    /**
     * Kept so that a repeated handleContentAction call does not start a second collector while one
     * is still active.
     */
    private var contentActionJob: Job? = null

    fun getView(): View<Event, Model, Output> {
        return view
    }

    fun sendLoadNode(coordinates: List<Int>) {
        getView().dispatch(Event.LoadNode(coordinates))
    }

    fun sendSort(sort: String) {
        getView().dispatch(Event.Sort(sort))
    }

    fun sendSelectContent(coordinates: List<Int>) {
        getView().dispatch(Event.SelectContent(coordinates))
    }

    fun sendLoadMoreContents() {
        getView().dispatch(Event.LoadMoreContent)
    }

    fun sendLogCatalogueView() {
        getView().dispatch(Event.LogCatalogueView)
    }

    /**
     * Each call returns a new listener. Every text change dispatches a Search, so searching runs
     * per keystroke, and submit also hides the keyboard; returning true marks the query as
     * handled.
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

    fun handleSearchClose(): Boolean {
        fragment.hideKeyboard()

        return true
    }

    fun handleContentAction() {
        // Consumes the adapter's item actions for as long as the fragment's lifecycle scope lives
        if (contentActionJob?.isActive == true) return
        contentActionJob = fragment.lifecycleScope.launch {
            contentAction.consumeAsFlow().collect { action ->

                if (action is CatalogueAdapter.Action.ContentClick) {
                    // A container with children opens the full-content screen and anything else
                    // opens detail. Both branches record the coordinates first so the destination
                    // can read them; for example, current coordinates [1, 4] and item 7 become [1,
                    // 4, 7].
                    if (action.content.hasChildren() && action.content.type == ContentTypeModel.ViewModel.ContentType.CONTAINER) {
                        setFullCoordinates(action.coordinate)
                        fragment.navigateToFullContent(action.content.id)
                    } else {
                        setFullCoordinates(action.coordinate)
                        fragment.navigateToDetail(action.content.id)
                    }
                } else if (action is CatalogueAdapter.Action.SeeDetail) {
                    // Unlike ContentClick, this leaves currentFullCoordinates untouched.
                    fragment.navigateToDetail(action.content.id)
                } else if (action is CatalogueAdapter.Action.AddToFavs) {
                    // The single item coordinate is wrapped in a one-element list, which is the
                    // shape the favorites events take.
                    if(action.addToList) {
                        sendAddToFavoritesEvent(mutableListOf(action.coordinate))
                    } else {
                        sendRemoveToFavoritesEvent(mutableListOf(action.coordinate))
                    }
                }
            }
        }
    }

    /**
     * Dispatches the event first, then tells the fragment to send its app event.
     */
    internal fun sendAddToFavoritesEvent(coordinates: List<Int>) {
        getView().dispatch(Event.AddToFavorites(coordinates))
        fragment.sendAppEvent()
    }

    internal fun sendRemoveToFavoritesEvent(coordinates: List<Int>) {
        getView().dispatch(Event.RemoveFromFavorites(coordinates))
        fragment.sendAppEvent()
    }

    /**
     * A null query dispatches nothing, but an empty string is still sent as a Search.
     */
    private fun performSearch(query: String?) {
        query?.let {
            getView().dispatch(Event.Search(it))
        }
    }

    /**
     * Builds the new path separately, then refills the existing list in place, so anyone holding
     * this FullCoordinates instance sees the update.
     */
    internal fun setFullCoordinates(itemCoordinate: Int) {
        var list = mutableListOf<Int>()
        list.addAll(fragment.getCurrentCoordinates())
        list.add(itemCoordinate)
        currentFullCoordinates.coordinates.clear()
        currentFullCoordinates.coordinates.addAll(list)
    }

    // Coordinates are laid out as tab, node, content
    class FullCoordinates {
        val coordinates: MutableList<Int> = mutableListOf()

        /**
         * Each getter falls back to 0 when the list is too short, so [2, 5] gives tab 2, node 5
         * and content 0, and a missing level looks the same as index 0.
         */
        fun getTabCoordinate() : Int {
            return if( coordinates.size >= 1) {
                coordinates[0]
            } else {
                0
            }
        }

        fun getNodeCoordinate() : Int {
            return if( coordinates.size >= 2) {
                coordinates[1]
            } else {
                0
            }
        }

        fun getContentCoordinate() : Int {
            return if( coordinates.size >= 3) {
                coordinates[2]
            } else {
                0
            }
        }
    }

    /**
     * Refilled by the availableSorts renderer before the fragment rebuilds its filter button from
     * it.
     */
    val availableSorts: MutableList<String> = arrayListOf()
    /**
     * Holds only the root nodes that have children, and is rebuilt on every nodeContents change.
     */
    private val currentContents: MutableList<CatalogueViewModel.Content> = arrayListOf()
    var currentFullCoordinates: FullCoordinates = FullCoordinates()

    private fun handleOutput(output: Output) {
        when (output) {
            is Output.UnexpectedError -> {
                fragment.showPlaceholderError(true)
            }
            is Output.GameActionSent -> {
                // Only a successful result with rewards navigates, using the first reward. A null
                // value becomes an empty string, so type T gives the route "newReward/T/". The
                // user view is reloaded whatever the outcome.
                if (!output.actionResult.hasFailed && output.actionResult.rewards.isNotEmpty()) {
                    val value = output.actionResult.rewards.first().value ?: ""
                    val type = output.actionResult.rewards.first().type
                    fragment.navigateWithFade("newReward/${type}/${value}")
                }
                fragment.mainActivity.reloadUserView()

            }
            is Output.IllegalOperationError -> {
                Log.d(getTAG(this), "handleOutput: IlegalOperationError")
            }
            is Output.RequestTimedOut -> {
                // requireView throws if the fragment currently has no view.
                val root = fragment.requireView()
                val message = fragment.getString(R.string.connection_error)
                fragment.showSnackbarError(root, message)
            }
            is Output.UserSessionExpired -> {
                fragment.mainActivity.logoutDialog()
            }
        }
    }

    fun isNodeTreeInitialized(): Boolean {
        return this::myNodeTree.isInitialized
    }

    /**
     * Each diff entry runs its setter only when its selected model property changes, in the order
     * written here.
     */
    private fun buildModelRenderer(): ViewRenderer<Model> {
        return diff {
            diff(
                get = Model::areNodesLoading,
                set = {
                    fragment.showPlaceholderError(false)
                    fragment.loaderVisibility(it == LoadState.LOADING)
                }
            )

            // Both loading states drive the same loader. If both change in one model, this setter
            // runs last, so contents LOADING shows the loader even if nodes just finished.
            diff(
                get = Model::areContentsLoading,
                set = {
                    fragment.showPlaceholderError(false)
                    fragment.loaderVisibility(it == LoadState.LOADING)
                }
            )

            diff(
                get = Model::nodeTree,
                set = {
                    if (it != null) {

                        // Read before the assignment below, since after it the tree would always
                        // count as initialized.
                        val isFirstLoad = !isNodeTreeInitialized()

                        myNodeTree = it

                        fragment.fillNodes(myNodeTree, isFirstLoad)

                    }
                }
            )

            // The list is cleared even for null, but the placeholder and adapter are updated only
            // for a non-null value.
            diff(
                get = Model::nodeContents,
                set = {
                    currentContents.clear()

                    if (it != null) {

                        it.rootNodes.forEach { content ->
                            if (content.value.hasChildren()) {
                                currentContents.add(content.value)
                            }
                        }

                       // If no root node has children, the placeholder is shown and the adapter
                       // receives an empty list.
                       fragment.handlePlaceholder(currentContents.isEmpty())
                       fragment.adapter.update(currentContents)
                    }
                }
            )

            // A null value keeps the previous sorts and leaves the filter button as it was.
            diff(
                get = Model::availableSorts,
                set = {
                    if (it != null) {
                        availableSorts.clear()
                        availableSorts.addAll(it)
                        fragment.fillFiltersButton()
                    }
                }
            )

            // The selected sort is passed on unchanged, with no null check.
            diff(
                get = Model::selectedSort,
                set = {
                    fragment.fillSort(it)
                }
            )
        }
    }
}
