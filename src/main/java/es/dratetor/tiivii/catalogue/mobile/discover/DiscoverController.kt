/*
 * Connects a DiscoverFragment to a catalogue view. Clicks from the content adapter arrive through
 * a channel and become navigation or favourite events. Model changes come back through a diff
 * renderer that pushes the node tree, contents, sorts and loading state into the fragment, and
 * outputs become snackbars, reward navigation or logout. The controller also keeps the last node
 * tree, contents, sorts and filter selection for the fragment to read later. handleContentAction
 * must be called exactly once, because consumeAsFlow allows only a single collector.
 */
package es.dratetor.tiivii.catalogue.mobile.discover

import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.catalogue.mobile.catalogue_old.CatalogueAdapter
import es.dratetor.tiivii.catalogue.mobile.discover.views.DialogNodeFilter
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel as CatalogueViewModel
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewModel

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class DiscoverController(fragment: DiscoverFragment) {

    internal val fragment: DiscoverFragment = fragment
    val view: View<CatalogueView.Event, CatalogueView.Model, CatalogueView.Output> = View(buildModelRenderer(), ::handleOutput)

    /**
     * Each getter falls back to 0 when the list is too short. For example, coordinates [4] gives
     * node 4, subnode 0 and content 0.
     */
    class FullCoordinates {
        val coordinates = mutableListOf<Int>()
        val nodeCoordinate get() = if (coordinates.size >= 1) coordinates[0] else 0
        val subnodeCoordinate get() = if (coordinates.size >= 2) coordinates[1] else 0
        val contentCoordinate get() = if (coordinates.size >= 3) coordinates[2] else 0
    }

    /**
     * The channel is unlimited, so the adapter's sends never suspend; actions queue until
     * handleContentAction collects them.
     */
    val contentAction: Channel<CatalogueAdapter.Action> = Channel(Channel.UNLIMITED)
    /**
     * This is set only by the first non-null nodeTree from the renderer. Reading it earlier
     * throws, so callers check isNodeTreeInitialized first.
     */
    lateinit var myNodeTree: ViewModel.Tree<CatalogueViewModel.ContentNode>
    var currentFullCoordinates = FullCoordinates()
    val lastNodes = mutableListOf<DialogNodeFilter.Node>()
    val lastSubnodes = mutableListOf<DialogNodeFilter.Node>()
    var nodeToRetrieve: DialogNodeFilter.Node? = null
    var subnodeToRetrieve: DialogNodeFilter.Node? = null
    private val currentContents = mutableListOf<CatalogueViewModel.Content>()
    val availableSorts = mutableListOf<String>()

    fun handleContentAction() {
        fragment.lifecycleScope.launch {
            contentAction
                .consumeAsFlow()
                .collect { action ->
                    nodeToRetrieve = fragment.lastNodeSelected
                    subnodeToRetrieve = fragment.lastSubnodeSelected
                    lastNodes.clear()
                    lastNodes.addAll(fragment.lastNodes)
                    lastSubnodes.clear()
                    lastSubnodes.addAll(fragment.lastSubnodes)

                    if (action is CatalogueAdapter.Action.ContentClick) {
                        // Only containers that have children open the full-content screen; every
                        // other click opens detail. Both paths store the clicked coordinate first.
                        if (action.content._hasChildren && action.content.type == ContentTypeModel.ViewModel.ContentType.CONTAINER) {
                            setFullCoordinates(action.coordinate)
                            fragment.navigateToFullContent(action.content.id)
                        } else {
                            setFullCoordinates(action.coordinate)
                            fragment.navigateToDetail(action.content.id)
                        }
                    } else if (action is CatalogueAdapter.Action.SeeDetail) {
                        // SeeDetail navigates without touching currentFullCoordinates, so the last
                        // stored coordinate is kept.
                        fragment.navigateToDetail(action.content.id)
                    } else if (action is CatalogueAdapter.Action.AddToFavs) {
                        // The single item coordinate is wrapped in a one-element list, which is
                        // the form the favourite events take.
                        if (action.addToList)
                            sendAddToFavoritesEvent(mutableListOf(action.coordinate))
                        else sendRemoveToFavoritesEvent(mutableListOf(action.coordinate))
                    }
                }
        }
    }

    fun isNodeTreeInitialized(): Boolean {
        return this::myNodeTree.isInitialized
    }

    fun sendLoadNode(coordinates: List<Int>) {
        view.dispatch(
            CatalogueView.Event.LoadNode(
                coordinates = coordinates
            )
        )
    }

    fun sendSort(sort: String) {
        view.dispatch(
            CatalogueView.Event.Sort(
                sort
            )
        )
    }

    fun sendLoadMoreContents() {
        view.dispatch(
            CatalogueView.Event.LoadMoreContent
        )
    }

    fun sendLogCatalogueView() {
        view.dispatch(
            CatalogueView.Event.LogCatalogueView
        )
    }

    internal fun sendAddToFavoritesEvent(coordinates: List<Int>) {
        view.dispatch(
            CatalogueView.Event.AddToFavorites(
                coordinates = coordinates
            )
        )
        // The app event is sent right after dispatch and does not wait for the favourite result.
        fragment.sendAppEvent()
    }

    internal fun sendRemoveToFavoritesEvent(coordinates: List<Int>) {
        view.dispatch(
            CatalogueView.Event.RemoveFromFavorites(
                coordinates = coordinates
            )
        )
        fragment.sendAppEvent()
    }

    /**
     * Any earlier coordinates are replaced by one entry. For example, item 7 gives nodeCoordinate
     * 7, while subnodeCoordinate and contentCoordinate read 0.
     */
    internal fun setFullCoordinates(itemCoordinate: Int) {
        val list = mutableListOf<Int>()
        list.add(itemCoordinate)
        currentFullCoordinates.coordinates.clear()
        currentFullCoordinates.coordinates.addAll(list)
    }

    private fun handleOutput(output: CatalogueView.Output) {
        when (output) {
            is CatalogueView.Output.UnexpectedError -> {
                // With no model, no tree or no root nodes, there is nothing on screen, so the full
                // placeholder is shown. Otherwise a snackbar appears over the existing content.
                if (view.currentModel?.nodeTree?.rootNodes.isNullOrEmpty()) {
                    fragment.showPlaceholderError(true)
                } else {
                    fragment.showSnackbarError(
                        fragment.requireView(),
                        fragment.getString(R.string.unexpected_error)
                    )
                }
            }

            is CatalogueView.Output.GameActionSent -> {
                // Only the first reward is used. A null value leaves an empty last segment, giving
                // a route like "newReward/<type>/". The user view is reloaded whether or not a
                // reward exists.
                if (!output.actionResult.hasFailed && output.actionResult.rewards.isNotEmpty()) {
                    fragment.navigateWithFade("newReward/${output.actionResult.rewards.first().type}/${output.actionResult.rewards.first().value ?: ""}")
                }
                fragment.mainActivity.reloadUserView()
            }

            is CatalogueView.Output.IllegalOperationError -> Log.d(
                TAG,
                "handleOutput: IlegalOperationError"
            )

            CatalogueView.Output.RequestTimedOut -> {
                fragment.showSnackbarError(
                    fragment.requireView(),
                    fragment.getString(R.string.connection_error)
                )
            }

            CatalogueView.Output.UserSessionExpired -> {
                fragment.mainActivity.logoutDialog()
            }
        }
    }

    private fun buildModelRenderer(): ViewRenderer<CatalogueView.Model> =
        diff {
            // Both loading diffs hide the error placeholder. The loader is visible only in the
            // LOADING state, so whichever loading flag changed last sets its visibility.
            diff(CatalogueView.Model::areNodesLoading) {
                fragment.showPlaceholderError(false)
                fragment.loaderVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
            }
            diff(CatalogueView.Model::areContentsLoading) {
                fragment.showPlaceholderError(false)
                fragment.loaderVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
            }
            diff(CatalogueView.Model::nodeTree) {
                // A null tree is ignored, so the previously filled tree stays in myNodeTree and on
                // screen.
                if (it != null) {
                    myNodeTree = it
                    fragment.fillNodes(myNodeTree)
                }
            }
            diff(CatalogueView.Model::nodeContents) {
                // The cached list is cleared even when contents are null; in that case the adapter
                // and the placeholder are left as they were.
                currentContents.clear()
                if (it != null) {
                    it.rootNodes.forEach { node ->
                        currentContents.add(node.value)
                    }
                    // The empty-state placeholder is decided before the adapter receives the new
                    // list.
                    fragment.handlePlaceholder(currentContents.isEmpty())
                    fragment.adapter.update(currentContents)
                }
            }
            diff(CatalogueView.Model::availableSorts) {
                if (it != null) {
                    // The sorts are copied before fillFiltersButton is called, so the fragment
                    // reads the new list.
                    availableSorts.clear()
                    availableSorts.addAll(it)
                    fragment.fillFiltersButton()
                }
            }
            diff(CatalogueView.Model::selectedSort) {
                // The selected sort is passed straight through, and it may be null.
                fragment.fillSort(it)
            }
        }
}
