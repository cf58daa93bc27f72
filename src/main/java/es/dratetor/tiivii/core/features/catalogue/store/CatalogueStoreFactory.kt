/*
 * Builds the catalogue's MVIKotlin store, which loads a tree of catalogue nodes and the contents
 * of the selected node, and lets the user page, search, sort, open and favourite those contents.
 * The bootstrap action and each intent go to DefaultExecutor. It reads the current State, calls
 * one or more use cases, turns each outcome into Result messages and, on failure, lets
 * ErrorService publish Labels. DefaultReducer is the only place that builds a new State, by
 * copying the current one with the fields each Result names. The intents that force selectedSort
 * with !! depend on loadRootNodes having first dispatched DefaultOrders with a non-empty sort
 * list.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.catalogue.model.Model.Content as ModelContent
import es.dratetor.tiivii.core.features.catalogue.model.Model.ContentNode as ModelContentNode
import es.dratetor.tiivii.core.features.catalogue.model.Model.ContentTreeLoad as ModelContentTreeLoad
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel.Content
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel.ContentNode
import es.dratetor.tiivii.core.features.catalogue.store.CatalogueStore.Action
import es.dratetor.tiivii.core.features.catalogue.store.CatalogueStore.Intent
import es.dratetor.tiivii.core.features.catalogue.store.CatalogueStore.Label
import es.dratetor.tiivii.core.features.catalogue.store.CatalogueStore.State
import es.dratetor.tiivii.core.features.catalogue.usecase.FilterContents
import es.dratetor.tiivii.core.features.catalogue.usecase.LoadContentPage
import es.dratetor.tiivii.core.features.catalogue.usecase.LoadNestedContent
import es.dratetor.tiivii.core.features.catalogue.usecase.LoadNode
import es.dratetor.tiivii.core.features.catalogue.usecase.LoadRootNodes
import es.dratetor.tiivii.core.features.catalogue.usecase.LogContentSelection
import es.dratetor.tiivii.core.features.catalogue.usecase.ReloadContents
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.usecase.LoadDefaultOrders
import es.dratetor.tiivii.core.usecase.RemoveContentFromFavorites
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState
import es.dratetor.tiivii.core.util.Model
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

/**
 * Holds the StoreFactory that backs each catalogue store; every call to create builds an
 * independent store with its own executor and state.
 */
internal class CatalogueStoreFactory(
    private val storeFactory: StoreFactory,
) {
    /**
     * Resolved from the app's Kodein container through a property delegate; DefaultExecutor is an
     * inner class, so every executor of this factory uses this same service to map failures to
     * Results and Labels.
     */
    private val errorService: ErrorService by AndroidDi.getDiContainer().instance()

    /**
     * The anonymous object delegates the whole Store interface to the instance built by
     * storeFactory and only adds the CatalogueStore type. The bootstrapper dispatches
     * Action.LoadRootNodes when the store is initialised, and that fills the sort options, node
     * tree and first contents. Until then nothing is loaded and both load states are RESET.
     */
    fun create(): CatalogueStore =
        object : CatalogueStore, Store<Intent, State, Label> by storeFactory.create(
            name = "CatalogueStore",
            initialState = State(null, null, LoadState.RESET, null, null, false, null, null, null, 0, LoadState.RESET),
            bootstrapper = SimpleBootstrapper(Action.LoadRootNodes),
            executorFactory = ::DefaultExecutor,
            reducer = DefaultReducer,
        ) {}

    /**
     * Messages from DefaultExecutor to DefaultReducer, each naming one state change; several
     * executor paths dispatch two in a row (DefaultOrders then Reloading, UpdatedSearchFilter then
     * LoadingContents), and the reducer applies them in that order.
     */
    private sealed class Result {
        /**
         * A freshly loaded node tree, the node chosen in it and that node's first load of
         * contents; the reducer takes page, sort and has-more from that contents load.
         */
        data class NodesUpdate(
            val nodeTree: Model.Tree<ContentNode, ModelContentNode>,
            val selectedNode: Model.Node<ContentNode, ModelContentNode>,
            val nodeContents: ModelContentTreeLoad,
        ) : Result()
        /**
         * Clears the selection-dependent fields but keeps nodeTree, which the next LoadNode call
         * reads as its input.
         */
        object LoadingNodes : Result()
        /**
         * Used when everything is fetched from scratch: unlike LoadingNodes it also drops nodeTree
         * and selectedContent and sets the sort to use.
         */
        data class Reloading(val sort: SortModel.Model.Sort) : Result()
        /**
         * Only nodesLoadState goes back to RESET; whatever LoadingNodes or Reloading already
         * cleared stays cleared.
         */
        object ErrorLoadingNodes : Result()
        object LoadingContents : Result()
        /**
         * A further page of contents; the returned tree replaces nodeContents, while queryFilter
         * and selectedContent are left as they are.
         */
        data class ContentsUpdate(
            val contentTree: ModelContentTreeLoad,
        ) : Result()
        /**
         * Result of opening a content; its selectedNode must be non-null, because the reducer
         * forces it with !!.
         */
        data class SelectedContent(
            val contentTree: ModelContentTreeLoad,
        ) : Result()
        /**
         * Only contentsLoadState returns to RESET; the query, sort and contents in State are kept.
         */
        object ErrorLoadingContent : Result()
        /**
         * Filtered contents together with the query that produced them, so the reducer stores both
         * in one step.
         */
        data class ContentFiltered(
            val contentsUpdate: ModelContentTreeLoad,
            val query: String,
        ) : Result()
        /**
         * Contents reloaded after a sort change or a cleared search; unlike ContentFiltered it
         * does not touch queryFilter.
         */
        data class ContentReloaded(
            val contentsUpdate: ModelContentTreeLoad,
        ) : Result()
        object SearchFilterCleared : Result()
        /**
         * Clears selectedContent and queryFilter but keeps nodeContents, so the list of the
         * current node stays.
         */
        object DeselectedContent: Result()
        /**
         * Stores the query before the filtered load completes.
         */
        data class UpdatedSearchFilter(val query: String) : Result()
        /**
         * Stores the chosen sort before the reload runs.
         */
        data class UpdatedSort(val sort: SortModel.Model.Sort) : Result()
        /**
         * coordinates locate the content in nodeContents, and their last element is also used as
         * an index into selectedContent's children.
         */
        data class FavoriteStatusChanged(val coordinates: List<Int>, val isFav: Boolean) : Result()
        /**
         * Sort options for the catalogue; the first one becomes selectedSort, and an empty list
         * would leave it null.
         */
        data class DefaultOrders(val defaultOrders: List<SortModel.Model.Sort>) : Result()
    }

    /**
     * Turns each Result into a new State with copy; only FavoriteStatusChanged also changes
     * objects already held in State, by setting isFav on them before copying.
     */
    private object DefaultReducer : Reducer<State, Result> {
        /**
         * Load states move from RESET to LOADING to LOADED, and each error Result sets only the
         * affected one back to RESET. NodesUpdate sets contentsLoadState to RESET rather than
         * LOADED.
         */
        override fun State.reduce(result: Result): State =
            when(result) {
                is Result.NodesUpdate -> copy(
                    nodeTree = result.nodeTree,
                    selectedNode = result.selectedNode,
                    nodesLoadState = LoadState.LOADED,
                    nodeContents = result.nodeContents.contents,
                    hasMoreContent = result.nodeContents.hasMoreContent(),
                    queryFilter = null,
                    selectedSort = result.nodeContents.sort,
                    currentPage = result.nodeContents.page,
                    contentsLoadState = LoadState.RESET
                )
                is Result.ErrorLoadingNodes -> copy(
                    nodesLoadState = LoadState.RESET,
                )
                is Result.LoadingNodes -> copy(
                    selectedNode = null,
                    nodesLoadState = LoadState.LOADING,
                    nodeContents = null,
                    hasMoreContent = false,
                    queryFilter = null,
                    currentPage = 0,
                    contentsLoadState = LoadState.LOADING
                )
                is Result.Reloading -> copy(
                    nodeTree = null,
                    selectedNode = null,
                    nodesLoadState = LoadState.LOADING,
                    nodeContents = null,
                    selectedContent = null,
                    hasMoreContent = false,
                    queryFilter = null,
                    selectedSort = result.sort,
                    currentPage = 0,
                    contentsLoadState = LoadState.LOADING
                )
                is Result.LoadingContents -> copy(
                    contentsLoadState = LoadState.LOADING
                )
                is Result.ContentsUpdate -> copy(
                    nodeContents = result.contentTree.contents,
                    hasMoreContent = result.contentTree.hasMoreContent(),
                    selectedSort = result.contentTree.sort,
                    currentPage = result.contentTree.page,
                    contentsLoadState = LoadState.LOADED,
                )
                is Result.ErrorLoadingContent -> copy(
                    contentsLoadState = LoadState.RESET,
                )
                is Result.ContentFiltered -> copy(
                    nodeContents = result.contentsUpdate.contents,
                    selectedContent = result.contentsUpdate.selectedNode,
                    hasMoreContent = result.contentsUpdate.hasMoreContent(),
                    queryFilter = result.query,
                    selectedSort = result.contentsUpdate.sort,
                    currentPage = result.contentsUpdate.page,
                    contentsLoadState = LoadState.LOADED,
                )
                is Result.ContentReloaded -> copy(
                    nodeContents = result.contentsUpdate.contents,
                    selectedContent = result.contentsUpdate.selectedNode,
                    hasMoreContent = result.contentsUpdate.hasMoreContent(),
                    selectedSort = result.contentsUpdate.sort,
                    currentPage = result.contentsUpdate.page,
                    contentsLoadState = LoadState.LOADED,
                )
                is Result.SearchFilterCleared -> copy(
                    queryFilter = null
                )
                is Result.UpdatedSort -> copy(
                    selectedSort = result.sort,
                )
                is Result.UpdatedSearchFilter -> copy(
                    queryFilter = result.query,
                )
                is Result.SelectedContent -> copy(
                    nodeContents = result.contentTree.contents,
                    selectedContent = result.contentTree.selectedNode!!,
                    queryFilter = null,
                    contentsLoadState = LoadState.LOADED,
                )
                is Result.DeselectedContent -> copy(
                    selectedContent = null,
                    queryFilter = null,
                )
                is Result.FavoriteStatusChanged -> {
                    // Find content in node contents with coordinates and set fav
                    nodeContents?.findNode(result.coordinates)?.value?.isFav = result.isFav
                    // Find content in selected content with the last coordinate and set fav
                    val contentIndex = result.coordinates.last()
                    // Only the last coordinate is used here. For coordinates [2, 5], the full list
                    // goes to findNode above, and child 5 of selectedContent is flagged. last()
                    // throws on an empty list, so coordinates must hold at least one index.
                    selectedContent?.children?.get(contentIndex)?.value?.isFav = result.isFav

                    // The flags were set in place, so nodeContents and selectedContent keep the
                    // same references; copy still returns a new State object holding them.
                    copy(
                        nodeContents = nodeContents,
                        selectedContent = selectedContent
                    )
                }
                is Result.DefaultOrders -> copy(
                    selectedSort = result.defaultOrders.firstOrNull(),
                    defaultOrders = result.defaultOrders
                )
            }
    }

    /**
     * Runs the bootstrap action and each intent as suspend calls. Most handlers check that the
     * needed part of State is loaded, dispatch a loading Result, invoke one use case and map
     * Success to a Result and Failure to ErrorService callbacks.
     */
    private inner class DefaultExecutor : SuspendExecutor<Intent, Action, State, Result, Label>() {
        /**
         * Each handler reads State when the intent arrives. The selectedSort!! reads throw until
         * DefaultOrders or Reloading has set a sort, that is, until loadRootNodes has received a
         * non-empty sort list.
         */
        override suspend fun executeIntent(intent: Intent, getState: () -> State) {
            when(intent) {
                is Intent.Sort -> {
                    // The current queryFilter is passed along, so a re-sort keeps the active
                    // search.
                    sortContents(getState().nodeContents, getState().selectedNode, getState().selectedContent, getState().queryFilter, intent.sortId)
                }
                is Intent.LoadNode -> {
                    // The node at coordinates is loaded into the existing tree, using the sort
                    // currently selected.
                    loadNode(intent.coordinates, getState().nodeTree, getState().selectedSort!!)
                }
                is Intent.Search -> {
                    filterContents(getState().selectedNode, getState().nodeContents, intent.query, getState().selectedSort!!, getState().selectedContent)
                }
                is Intent.ClearSearch -> {
                    // The selected sort is passed on by id, so the unfiltered reload keeps the
                    // current order.
                    clearSearch(getState().nodeContents, getState().selectedNode, getState().selectedContent, getState().queryFilter, getState().selectedSort!!)
                }
                is Intent.Reload -> loadRootNodes()
                is Intent.LoadMoreContent -> loadMoreContent(
                    getState().selectedNode,
                    getState().nodeContents,
                    getState().currentPage,
                    getState().selectedSort!!,
                    getState().queryFilter
                )
                is Intent.SelectContent -> {
                    // The content is opened with the current sort applied to its nested contents.
                    selectContent(intent.coordinates, getState().nodeContents, getState().selectedSort!!)
                }
                is Intent.DeselectContent -> {
                    deselectNode()
                }
                is Intent.LogCatalogueView -> {
                    logCatalogueView()
                }
                is Intent.AddToFavorites -> {
                    // Coordinates are resolved against nodeContents, the current node's contents,
                    // not against selectedContent.
                    addContentToFavorites(intent.coordinates, getState().nodeContents)
                }
                is Intent.RemoveFromFavorites -> {
                    removeContentFromFavorites(intent.coordinates, getState().nodeContents)
                }
            }
        }

        /**
         * Action.LoadRootNodes comes from the bootstrapper set in create; Intent.Reload reaches
         * the same loadRootNodes path.
         */
        override suspend fun executeAction(action: Action, getState: () -> State) {
            when(action) {
                is Action.LoadRootNodes -> {
                    loadRootNodes()
                }
            }
        }

        /**
         * Returns the catalogue's sort options, or null when the use case fails.
         */
        private suspend fun loadSorts(): List<SortModel.Model.Sort>? {
            // Load available sort options
            return when (val outcome = LoadDefaultOrders().invokeWith(ComponentId.CATALOGUE)) {
                is Success -> outcome.value
                is Failure -> {
                    // Three callbacks go to ErrorService, which decides which one runs. The first
                    // two also dispatch ErrorLoadingNodes and reset nodesLoadState. The third only
                    // publishes UnexpectedError with the error code and leaves State unchanged.
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.RequestTimedOut) },
                        { publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                    // null makes loadRootNodes stop before any Result is dispatched, so the
                    // current tree stays in place.
                    null
                }
            }
        }

        /**
         * Fetches sort options and then the root nodes, so Intent.Reload refreshes both the sort
         * list and the tree.
         */
        private suspend fun loadRootNodes() {
            // Load available sort options
            val sorts = loadSorts()
            // An empty list also stops here, with no Result or Label sent, so State stays as it
            // was.
            if(sorts.isNullOrEmpty()) return

            // DefaultOrders must come before Reloading: it stores the list, and then Reloading
            // clears the tree, selections and filter and marks both loads LOADING. For sorts [A,
            // B], selectedSort is A after both, and the root nodes are requested with A.
            dispatch(Result.DefaultOrders(sorts))
            dispatch(Result.Reloading(sorts.first()))

            // On success NodesUpdate takes selectedSort from the returned contents and sets
            // contentsLoadState to RESET.
            when (val outcome = LoadRootNodes(sorts.first()).invoke()) {
                is Success -> {
                    dispatch(
                        Result.NodesUpdate(
                            outcome.value.nodeTree,
                            outcome.value.selectedNode,
                            outcome.value.nodeContents
                        )
                    )
                }
                is Failure -> {
                    // Whichever callback ErrorService runs dispatches ErrorLoadingNodes, so
                    // nodesLoadState leaves LOADING while contentsLoadState stays LOADING from
                    // Reloading.
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }

        /**
         * Loads the node at coordinates within the existing tree and replaces the tree, selected
         * node and contents with what LoadNode returns.
         */
        private suspend fun loadNode(coordinates: List<Int>, nodeTree: Model.Tree<ContentNode, ModelContentNode>?, sort: SortModel.Model.Sort) {
            // The tree is null before the first successful root load, and again from Reloading
            // until NodesUpdate arrives.
            if (nodeTree == null) {
                val errorMessage = "Catalogue nodes have not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingNodes); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }

            // LoadingNodes drops the previous node's contents and resets the page to 0, but keeps
            // nodeTree for LoadNode to read.
            dispatch(Result.LoadingNodes)

            when (val outcome = LoadNode(coordinates, nodeTree, sort).invoke()) {
                is Success -> {
                    dispatch(
                        Result.NodesUpdate(
                            outcome.value.nodeTree,
                            outcome.value.selectedNode,
                            outcome.value.nodeContents
                        )
                    )
                }
                is Failure -> {
                    // On failure, selectedNode and nodeContents stay null from LoadingNodes, so
                    // content intents after this take their not-loaded paths.
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingNodes); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }

        /**
         * Opens the content at coordinates inside the current node's contents and loads its nested
         * contents.
         */
        private suspend fun selectContent(coordinates: List<Int>, contentTree: Model.Tree<Content, ModelContent>?, sort: SortModel.Model.Sort) {
            // contentTree is null before any node load has succeeded and while LoadingNodes is in
            // effect.
            if (contentTree == null) {
                val errorMessage = "Catalogue nodes have not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }

            dispatch(Result.LoadingContents)

            // The selection is logged before the nested load and whatever its outcome; the
            // returned value is not used.
            LogContentSelection(coordinates, contentTree).invoke()

            // SelectedContent replaces nodeContents and selectedContent and clears the query, but
            // leaves hasMoreContent, currentPage and selectedSort as they were.
            when (val outcome = LoadNestedContent(coordinates, contentTree, sort).invoke()) {
                is Success -> {
                    dispatch(Result.SelectedContent(outcome.value))
                }
                is Failure -> {
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }

        /**
         * Requests the next page of the current node's contents with the current sort and filter.
         */
        private suspend fun loadMoreContent(
            node: Model.Node<ContentNode, ModelContentNode>?,
            contentTree: Model.Tree<Content, ModelContent>?,
            currentPage: Int,
            sort: SortModel.Model.Sort,
            queryFilter: String?
        ) {
            // Both checks run before LoadingContents, so a refused request never marks the
            // contents as loading.
            if (node == null) {
                val errorMessage = "Node has not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }
            if (contentTree == null) {
                val errorMessage = "Catalogue nodes have not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }

            dispatch(Result.LoadingContents)

            // Requests the page after the one in State: with currentPage 2, page 3 is requested,
            // and ContentsUpdate then stores the page the use case reports. queryFilter is passed,
            // so paging continues within an active search.
            when (val outcome = LoadContentPage(node, contentTree, queryFilter = queryFilter, page = currentPage + 1, sort = sort).invoke()) {
                is Success -> {
                    dispatch(Result.ContentsUpdate(outcome.value))
                }
                is Failure -> {
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }

        /**
         * Filters the current node's contents by query and stores the result with the query.
         */
        private suspend fun filterContents(
            node: Model.Node<ContentNode, ModelContentNode>?,
            contentTree: Model.Tree<Content, ModelContent>?,
            query: String,
            sort: SortModel.Model.Sort,
            selectedContent: Model.Node<Content, ModelContent>?,
        ) {
            if (node == null) {
                val errorMessage = "Node has not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }
            if (contentTree == null) {
                val errorMessage = "Catalogue nodes have not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }

            // The query goes into State before the load starts. It is there during LOADING, and it
            // stays if the filter fails, since ErrorLoadingContent only resets contentsLoadState.
            dispatch(Result.UpdatedSearchFilter(query))
            dispatch(Result.LoadingContents)

            // FilterContents is given the node and the selected content; ContentFiltered then
            // replaces nodeContents and selectedContent with what it returns.
            when (val outcome = FilterContents(node, selectedContent, query, sort).invoke()) {
                is Success -> {
                    dispatch(Result.ContentFiltered(outcome.value, query))
                }
                is Failure -> {
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }

        private suspend fun clearSearch(
            contentTree: Model.Tree<Content, ModelContent>?,
            node: Model.Node<ContentNode, ModelContentNode>?,
            selectedContent: Model.Node<Content, ModelContent>?,
            queryFilter: String?,
            sort: SortModel.Model.Sort,
        ) {
            // The filter is cleared in State first, and reloadNode receives no filter, so the
            // contents are reloaded unfiltered.
            dispatch(Result.SearchFilterCleared)
            // sort.id is turned back into a Sort inside reloadNode, so the cleared view keeps the
            // current order.
            reloadNode(contentTree, node, selectedContent, null, sort.id)
        }

        /**
         * Changes the order of the current contents, keeping any selection and search.
         */
        private suspend fun sortContents(
            contentTree: Model.Tree<Content, ModelContent>?,
            node: Model.Node<ContentNode, ModelContentNode>?,
            selectedContent: Model.Node<Content, ModelContent>?,
            queryFilter: String?,
            sortId: String,
        ) {
            // The new sort is stored before reloadNode's checks, so selectedSort changes even when
            // the reload is refused or fails.
            dispatch(Result.UpdatedSort(SortModel.Model.Sort.fromId(sortId)))
            // The current queryFilter is passed on, so a sorted view stays filtered.
            reloadNode(contentTree, node, selectedContent, queryFilter, sortId)
        }

        /**
         * Shared by clearSearch and sortContents: checks that a node and its contents are loaded,
         * then reloads them with the given filter and sort.
         */
        private suspend fun reloadNode(
            contentTree: Model.Tree<Content, ModelContent>?,
            node: Model.Node<ContentNode, ModelContentNode>?,
            selectedContent: Model.Node<Content, ModelContent>?,
            queryFilter: String?,
            sortId: String,
        ) {
            if(node == null) {
                val errorMessage = "Node has not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }
            if(contentTree == null) {
                val errorMessage = "Catalogue nodes have not been loaded"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }

            dispatch(Result.LoadingContents)
            // ContentReloaded leaves queryFilter untouched, so whatever the caller set before
            // (cleared or kept) stays in State.
            when (val outcome = ReloadContents(contentTree, node, selectedContent, queryFilter, SortModel.Model.Sort.fromId(sortId))
                .invoke()) {
                is Success -> {
                    dispatch(Result.ContentReloaded(outcome.value))
                }
                is Failure -> {
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }

        /**
         * Changes State only, with no use case: selectedContent and queryFilter are cleared, while
         * nodeContents is kept.
         */
        private fun deselectNode() {
            dispatch(Result.DeselectedContent)
        }

        /**
         * Records a catalogue page view; the use case's return value is not used and no Result is
         * dispatched.
         */
        private suspend fun logCatalogueView() {
            LogEvent(AnalyticsModel.Action.PageView, keyValue = "page" to "catalogue").invoke()
        }

        /**
         * Marks the content at coordinates as a favourite on the server, then in State, then sends
         * a game action for it.
         */
        private suspend fun addContentToFavorites(coordinates: List<Int>, nodeContents: Model.Tree<Content, ModelContent>?) {
            // A null contents tree, no node at coordinates or a null id all lead to the error
            // branch below.
            val contentId = nodeContents?.findNodeOrNull(coordinates)?.value?.id

            if (contentId == null) {
                val errorMessage = "Content not found in node for coordinates: $coordinates. Ensure that the content coordinates are correct"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }

            when (val outcome = AddContentToFavorites(contentId).invokeWith(ComponentId.CATALOGUE)) {
                is Success -> {
                    // State is flagged only after the server call succeeds. The game action is
                    // sent afterwards, and its result is published as a label whatever it holds.
                    dispatch(Result.FavoriteStatusChanged(coordinates, true))

                    val actionResult = SendGameAction("favorito", contentId).invoke()
                    publish(Label.GameActionSent(actionResult))
                }
                is Failure -> {
                    // Failure dispatches ErrorLoadingContent, which sets contentsLoadState to
                    // RESET even though no content load was started here.
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }

        /**
         * Follows the same steps as addContentToFavorites with the flag set to false, but sends no
         * game action on success.
         */
        private suspend fun removeContentFromFavorites(coordinates: List<Int>, nodeContents: Model.Tree<Content, ModelContent>?) {
            val contentId = nodeContents?.findNodeOrNull(coordinates)?.value?.id

            if (contentId == null) {
                val errorMessage = "Content not found in node for coordinates: $coordinates. Ensure that the content coordinates are correct"
                errorService.handleStoreStateError(
                    errorMessage,
                    { dispatch(Result.ErrorLoadingContent); publish(Label.IllegalOperationError(errorMessage)) },
                )
                return
            }

            when (val outcome = RemoveContentFromFavorites(contentId).invokeWith(ComponentId.CATALOGUE)) {
                is Success -> {
                    dispatch(Result.FavoriteStatusChanged(coordinates, false))
                }
                is Failure -> {
                    errorService.handleError(
                        outcome.error,
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UserSessionExpired) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.RequestTimedOut) },
                        { dispatch(Result.ErrorLoadingContent); publish(Label.UnexpectedError(outcome.error.code)) }
                    )
                }
            }
        }
    }
}
