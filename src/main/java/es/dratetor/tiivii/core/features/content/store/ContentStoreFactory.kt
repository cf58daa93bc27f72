/*
 * Builds the MVIKotlin store behind the content screen, which loads a tree of contents by widget,
 * participant, category or id, pages through it, re-sorts it and filters it by a search query. At
 * creation the bootstrapper fires LoadOrders, whose result fills availableSorts and picks the
 * first sort as selectedSort; each later intent is routed by DefaultExecutor to a use case, with
 * the id and load type taken from state. Every content request first dispatches a loading Result
 * so DefaultReducer clears or keeps the old contents and marks LOADING, then dispatches
 * ContentsUpdate on success or ErrorLoadingContent on failure. Errors go through ErrorService,
 * which is handed callbacks that publish labels for session expiry, timeouts and other failures.
 */
package es.dratetor.tiivii.core.features.content.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.content.model.Model
import es.dratetor.tiivii.core.features.content.model.ViewModel
import es.dratetor.tiivii.core.features.content.store.ContentStore.Action
import es.dratetor.tiivii.core.features.content.store.ContentStore.Intent
import es.dratetor.tiivii.core.features.content.store.ContentStore.Label
import es.dratetor.tiivii.core.features.content.store.ContentStore.LoadType
import es.dratetor.tiivii.core.features.content.store.ContentStore.State
import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForCategory
import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForId
import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForParticipant
import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForWidget
import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageByCategory
import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageById
import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageByParticipant
import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageByWidget
import es.dratetor.tiivii.core.features.content.usecase.LoadContentsByCategory
import es.dratetor.tiivii.core.features.content.usecase.LoadContentsById
import es.dratetor.tiivii.core.features.content.usecase.LoadContentsByParticipant
import es.dratetor.tiivii.core.features.content.usecase.LoadContentsByWidget
import es.dratetor.tiivii.core.features.content.usecase.SortContentForCategory
import es.dratetor.tiivii.core.features.content.usecase.SortContentForId
import es.dratetor.tiivii.core.features.content.usecase.SortContentForParticipant
import es.dratetor.tiivii.core.features.content.usecase.SortContentForWidget
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.sorting.SortModel.Model.Sort
import es.dratetor.tiivii.core.usecase.LoadDefaultOrders
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Holds only the MVIKotlin StoreFactory; each call to create builds an independent store, and the
 * stores share nothing but the errorService instance below.
 */
class ContentStoreFactory(
    private val storeFactory: StoreFactory
) {

    /**
     * Resolved lazily from the Kodein container on first access, so AndroidDi.diContainer must be
     * set up before any store reports an error; the same instance serves every executor this
     * factory creates.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()

    /**
     * The anonymous object implements ContentStore by delegating every Store member to the store
     * built here. The initial state has no id, load type, sort or contents, page 0 and RESET, so
     * loading, paging, sorting and searching all end in an illegal operation label until
     * LoadOrders and a first load have filled those fields.
     */
    fun create(): ContentStore =
        object : ContentStore, Store<Intent, State, Label> by storeFactory.create(
            name = "ContentStore",
            initialState = State(
                contents = null,
                id = null,
                loadedBy = null,
                isSearchAvailable = false,
                queryFilter = null,
                hasMoreContents = false,
                title = null,
                availableSorts = null,
                selectedSort = null,
                currentPage = 0,
                loadingContents = LoadingModel.Model.LoadState.RESET
            ),
            bootstrapper = SimpleBootstrapper(Action.LoadOrders),
            executorFactory = { DefaultExecutor() },
            reducer = DefaultReducer
        ) {}

    /**
     * Inner class so its methods reach the factory's errorService. dispatch sends a Result into
     * DefaultReducer and publish emits a Label to the store's observers; each path that fetches
     * contents dispatches a loading Result before calling its use case, so the UI sees LOADING
     * while the call suspends.
     */
    private inner class DefaultExecutor : SuspendExecutor<Intent, Action, State, Result, Label>(){

        /**
         * Bootstrap actions arrive from SimpleBootstrapper when the store starts; LoadOrders is
         * the only case handled.
         */
        override suspend fun executeAction(action: Action, getState: () -> State) {
            when(action){
                Action.LoadOrders -> loadOrders()
            }
        }

        /**
         * Routes each intent to its handler; apart from the ids of the four load intents, Sort's
         * sortId and Search's query, every argument comes from current state. Intents not listed
         * fall to the empty else branch and are ignored.
         */
        override suspend fun executeIntent(intent: Intent, getState: () -> State) {
            // Every load intent needs selectedSort, which the bootstrap DefaultOrders result sets.
            // Until then, or when the loaded order list was empty or LoadDefaultOrders failed, a
            // load intent reports a store state error instead, since selectedSort stays null.
            when(intent) {
                is Intent.LoadContentByWidget -> getState().selectedSort?.let { loadContentByWidget(intent.id, it) } ?: noSortLoaded()
                is Intent.LoadContentByParticipant -> getState().selectedSort?.let { loadContentByParticipant(intent.id, it) } ?: noSortLoaded()
                is Intent.LoadContentByCategory -> getState().selectedSort?.let { loadContentByCategory(intent.id, it) } ?: noSortLoaded()
                is Intent.LoadContentById -> getState().selectedSort?.let { loadContentById(intent.id, it) } ?: noSortLoaded()
                // All getState() calls are evaluated before loadMoreContent runs, so the page
                // passed is the last one loaded, not the one LoadingMoreContents is about to set.
                Intent.LoadMoreContent -> loadMoreContent(getState().id, getState().loadedBy, getState().contents, getState().queryFilter, getState().currentPage, getState().selectedSort)
                // Only logs an analytics page view; state and labels are untouched.
                Intent.LogView -> logView()
                is Intent.Sort -> sortContent(intent.sortId, getState().id, getState().loadedBy, getState().queryFilter)
                // ClearSearch reuses the stored id, load type and search flag to reload from page
                // 0, which drops queryFilter.
                Intent.ClearSearch -> clearSearch(getState().id, getState().loadedBy, getState().isSearchAvailable, getState().selectedSort)
                is Intent.Search -> filterContent(intent.query, getState().id, getState().loadedBy, getState().isSearchAvailable, getState().selectedSort)
                else -> {}
            }
        }

        /**
         * Shared fallback for load intents arriving while selectedSort is null. It hands
         * ErrorService the message plus a block that dispatches ErrorLoadingContent and publishes
         * IllegalOperationError with the same text; what the UI sees depends on ErrorService
         * running that block.
         */
        private suspend fun noSortLoaded() {
            errorService.handleStoreStateError(
                "No sort has been loaded. Can't load contents without a sort"
            ) {
                dispatch(Result.ErrorLoadingContent)
                publish(Label.IllegalOperationError("No sort has been loaded. Can't load contents without a sort"))
            }
        }

        /**
         * Builds a LogEvent for a PageView keyed page to content and invokes it; its result is not
         * used.
         */
        private suspend fun logView() {
            LogEvent(
                action = AnalyticsModel.Action.PageView,
                keyValue = "page" to "content"
            ).invoke()
        }

        //region Load
        private suspend fun loadOrders(){
            // LoadDefaultOrders is scoped by ComponentId.CONTENT. On success DefaultReducer stores
            // the list and selects its first entry; on failure nothing is dispatched, so
            // availableSorts and selectedSort stay null and the only reaction is whichever
            // callback ErrorService invokes.
            when (val outcome = LoadDefaultOrders().invokeWith(
                ComponentId.CONTENT
            )) {
                is Success -> dispatch(Result.DefaultOrders(outcome.value))
                is Failure -> errorService.handleError(
                    error = outcome.error,
                    sessionExpiredAction = {
                        publish(Label.UserSessionExpired)
                    },
                    requestTimeoutAction = {
                        publish(Label.RequestTimedOut)
                    },
                    handler = {
                        publish(Label.UnexpectedError(outcome.error.code))
                    }
                )
            }
        }
        /**
         * Fresh load of a widget's contents with the given sort. Unlike the other three loaders it
         * marks search as unavailable, so a later Search intent on this content returns without
         * doing anything.
         */
        private suspend fun loadContentByWidget(widgetId: Int, sort: Sort){
            // LoadingContents records id, load type and sort before the call, resets page to 0 and
            // empties contents and queryFilter; later LoadMoreContent, Sort, Search and
            // ClearSearch all rely on the id and type stored here.
            dispatch(Result.LoadingContents(widgetId, LoadType.WIDGET, false, sort))
            // A fresh load passes only id and sort to the use case; no page or query is sent.
            when (val outcome = LoadContentsByWidget(
                id = widgetId,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    // ErrorLoadingContent is dispatched before handleError so the load state
                    // leaves LOADING whatever ErrorService does; with contents already null the
                    // reducer leaves currentPage at 0.
                    dispatch(Result.ErrorLoadingContent)
                    // ErrorService picks one of the three callbacks for the error: session expiry,
                    // request timeout or anything else, the last carrying the error code in
                    // UnexpectedError.
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }

        /**
         * Same flow as the widget loader, but participant contents are marked as searchable.
         */
        private suspend fun loadContentByParticipant(participantId: Int, sort: Sort){
            // The true flag is what later lets a Search intent reach filterContentForParticipant.
            dispatch(Result.LoadingContents(participantId, LoadType.PARTICIPANT, true, sort))
            when (val outcome = LoadContentsByParticipant(
                id = participantId,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Category variant of the fresh load; search is enabled.
         */
        private suspend fun loadContentByCategory(categoryId: Int, sort: Sort){
            dispatch(Result.LoadingContents(categoryId, LoadType.CATEGORY, true, sort))
            when (val outcome = LoadContentsByCategory(
                id = categoryId,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }

        /**
         * Loads by a single content id under LoadType.SERIAL with search enabled; paging and
         * sorting for SERIAL later pass no query filter to their use cases.
         */
        private suspend fun loadContentById(contentId: Int, sort: Sort){
            dispatch(Result.LoadingContents(contentId, LoadType.SERIAL, true, sort))
            when (val outcome = LoadContentsById(
                id = contentId,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }

        /**
         * Requests the page after the current one for whatever was last loaded. Example: if
         * ContentsUpdate left currentPage at 2, LoadingMoreContents sets 3 and page 3 is
         * requested; if that fails, the reducer sees contents non-null and LOADING and puts
         * currentPage back to 2.
         */
        private suspend fun loadMoreContent(
            id: Int?,
            loadedBy: LoadType?,
            contentModel: Tree<ViewModel.Content, Model.Content>?,
            queryFilter: String?,
            page: Int,
            selectedSort: Sort?
        ){
            // All four values must be present: contents are set only by ContentsUpdate, so
            // non-null contents mean a load succeeded, and every page use case needs a sort.
            // queryFilter may be null.
            if(id != null && loadedBy != null && contentModel != null && selectedSort != null){
                // The page is bumped in state before the request while contents stay in place, so
                // the current list remains visible while the next page loads.
                dispatch(Result.LoadingMoreContents(page + 1))
                when(loadedBy){
                    // page + 1 here equals the nextPage just dispatched, so state and request
                    // agree.
                    LoadType.WIDGET -> loadContentPageByWidget(id, contentModel, queryFilter, page + 1, selectedSort)
                    LoadType.PARTICIPANT -> loadContentPageByParticipant(id, contentModel, queryFilter, page + 1, selectedSort)
                    LoadType.CATEGORY -> loadContentPageByCategory(id, contentModel, queryFilter, page + 1, selectedSort)
                    // The id-based page use case takes no query filter, so a stored queryFilter is
                    // not applied to SERIAL paging.
                    LoadType.SERIAL -> loadContentPageById(id, contentModel, page + 1, selectedSort)
                    else -> {}
                }
            } else {
                // Reached when nothing has loaded yet, including right after a failed first load,
                // since ErrorLoadingContent leaves contents null.
                errorService.handleStoreStateError(
                    "No contents have been previously loaded. Can't load more contents without a first load"
                ) {
                    dispatch(Result.ErrorLoadingContent)
                    publish(Label.IllegalOperationError("No contents have been previously loaded. Can't load more contents without a first load"))
                }
            }
        }
        /**
         * Fetches one page for a widget, handing the use case the current tree, query and sort.
         * ContentsUpdate then replaces the state's contents and page with what the use case
         * returns, so keeping earlier pages in the tree depends on that result.
         */
        private suspend fun loadContentPageByWidget(widgetId: Int, contentTreeModel: Tree<ViewModel.Content, Model.Content>, queryFilter: String?, page: Int, selectedSort: Sort){
            when (val outcome = LoadContentPageByWidget(
                id = widgetId,
                contentTree = contentTreeModel,
                queryFilter = queryFilter,
                page = page,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    // Here contents are non-null and state is LOADING, so the reducer rolls
                    // currentPage back by one and a retried LoadMoreContent asks for the same page
                    // again.
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }

        /**
         * Participant version of the page request, with the same inputs and the same page
         * roll-back on failure.
         */
        private suspend fun loadContentPageByParticipant(participantId: Int, contentTreeModel: Tree<ViewModel.Content, Model.Content>, queryFilter: String?, page: Int, selectedSort: Sort) {
            when (val outcome = LoadContentPageByParticipant(
                id = participantId,
                contentTree = contentTreeModel,
                queryFilter = queryFilter,
                page = page,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }

        /**
         * Category version of the page request, with the same inputs and roll-back.
         */
        private suspend fun loadContentPageByCategory(categoryId: Int, contentTreeModel: Tree<ViewModel.Content, Model.Content>, queryFilter: String?, page: Int, selectedSort: Sort) {
            when (val outcome = LoadContentPageByCategory(
                id = categoryId,
                contentTree = contentTreeModel,
                queryFilter = queryFilter,
                page = page,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Id version of the page request; it has no query parameter.
         */
        private suspend fun loadContentPageById(contentId: Int, contentTreeModel: Tree<ViewModel.Content, Model.Content>, page: Int, selectedSort: Sort) {
            when (val outcome = LoadContentPageById(
                id = contentId,
                contentTree = contentTreeModel,
                page = page,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Reloads the current content from page 0 without a query. It dispatches LoadingContents
         * with the stored search flag, then the chosen loader dispatches LoadingContents again
         * with its own fixed flag, so isSearchAvailable ends as the loader sets it: false for
         * WIDGET, true otherwise.
         */
        private suspend fun clearSearch(
            id: Int?,
            loadedBy: LoadType?,
            searchAvailable: Boolean,
            selectedSort: Sort?
        ) {
            // Needs a previous load's id and type plus a sort; contents may be null, so this also
            // works after a failed load.
            if(id != null && loadedBy != null && selectedSort != null){
                dispatch(Result.LoadingContents(id, loadedBy, searchAvailable, selectedSort))
                when(loadedBy){
                    LoadType.PARTICIPANT -> loadContentByParticipant(id, selectedSort)
                    LoadType.CATEGORY ->  loadContentByCategory(id, selectedSort)
                    LoadType.SERIAL -> loadContentById(id, selectedSort)
                    LoadType.WIDGET -> loadContentByWidget(id, selectedSort)
                    else -> {}
                }
            } else {
                // Reached only before any load has stored an id and type, or while selectedSort is
                // null.
                errorService.handleStoreStateError(
                    "No contents have been previously loaded. Can't search without content loaded"
                ) {
                    dispatch(Result.ErrorLoadingContent)
                    publish(Label.IllegalOperationError("No contents have been previously loaded. Can't search without content loaded"))
                }
            }
        }

        /**
         * Re-requests the current content under a new sort. Unlike a fresh load it keeps
         * queryFilter and passes it on, so an active search survives a sort change; selectedSort
         * need not be set beforehand because the sort comes from the intent.
         */
        private suspend fun sortContent(
            sortId: String,
            id: Int?,
            loadedBy: LoadType?,
            queryFilter: String?
        ) {
            // Only id and loadedBy are required; contents may be null, as after a failed load.
            if(id != null && loadedBy != null){
                val sort = Sort.fromId(sortId)
                // SortingContents stores the new sort and clears contents before the request so
                // the UI shows the choice while loading; ContentsUpdate later overwrites it with
                // the sort the use case reports.
                dispatch(Result.SortingContents(sort))
                when(loadedBy){
                    LoadType.PARTICIPANT -> sortContentForParticipant(id, queryFilter, sort)
                    LoadType.CATEGORY ->  sortContentForCategory(id, queryFilter, sort)
                    // The id-based sort takes no query, so a stored filter is not applied for
                    // SERIAL content.
                    LoadType.SERIAL -> sortContentForId(id, sort)
                    LoadType.WIDGET -> sortContentForWidget(id, queryFilter, sort)
                    else -> {}
                }
            } else {
                errorService.handleStoreStateError(
                    "No contents have been previously loaded. Can't sort without content loaded"
                ) {
                    dispatch(Result.ErrorLoadingContent)
                    publish(Label.IllegalOperationError("No contents have been previously loaded. Can't sort without content loaded"))
                }
            }
        }
        /**
         * Widget variant of the sort request; the stored query goes in as query.
         */
        private suspend fun sortContentForWidget(widgetId: Int, queryFilter: String?, sort: Sort){
            when (val outcome = SortContentForWidget(
                id = widgetId,
                query = queryFilter,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Participant variant of the sort request, passing the stored query.
         */
        private suspend fun sortContentForParticipant(participantId: Int, queryFilter: String?, sort: Sort) {
            when (val outcome = SortContentForParticipant(
                id = participantId,
                query = queryFilter,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Category variant of the sort request, passing the stored query.
         */
        private suspend fun sortContentForCategory(categoryId: Int, queryFilter: String?, sort: Sort) {
            when (val outcome = SortContentForCategory(
                id = categoryId,
                query = queryFilter,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Id variant of the sort request; it sorts without a query.
         */
        private suspend fun sortContentForId(contentId: Int, sort: Sort) {
            when (val outcome = SortContentForId(
                id = contentId,
                sort = sort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Applies a search query to the current content. It needs a previous load and a sort, and
         * when isSearchAvailable is false, as after a widget load, it returns without dispatching
         * or publishing anything, so state and UI stay as they were.
         */
        private suspend fun filterContent(
            queryFilter: String,
            id: Int?,
            loadedBy: LoadType?,
            searchAvailable: Boolean,
            selectedSort: Sort?
        ) {
            if(id != null && loadedBy != null && selectedSort != null){
                if(searchAvailable){
                    // FilteringContents stores the query and clears contents and page but keeps
                    // id, type and sort, so later LoadMoreContent and Sort intents keep applying
                    // this query until ClearSearch or a new load resets it.
                    dispatch(Result.FilteringContents(queryFilter))
                    when(loadedBy){
                        LoadType.PARTICIPANT -> filterContentForParticipant(id, queryFilter, selectedSort)
                        LoadType.CATEGORY ->  filterContentForCategory(id, queryFilter, selectedSort)
                        LoadType.SERIAL -> filterContentForId(id, queryFilter, selectedSort)
                        LoadType.WIDGET -> filterContentForWidget(id, queryFilter, selectedSort)
                        else -> {}
                    }
                }
            } else {
                errorService.handleStoreStateError(
                    "No contents have been previously loaded. Can't filter without content loaded"
                ) {
                    dispatch(Result.ErrorLoadingContent)
                    publish(Label.IllegalOperationError("No contents have been previously loaded. Can't filter without content loaded"))
                }
            }
        }
        /**
         * Widget variant of the filter request, using the current sort.
         */
        private suspend fun filterContentForWidget(widgetId: Int, queryFilter: String, selectedSort: Sort) {
            when (val outcome = FilterContentsForWidget(
                id = widgetId,
                query = queryFilter,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Participant variant of the filter request, using the current sort.
         */
        private suspend fun filterContentForParticipant(participantId: Int, queryFilter: String, selectedSort: Sort) {
            when (val outcome = FilterContentsForParticipant(
                id = participantId,
                query = queryFilter,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Category variant of the filter request, using the current sort.
         */
        private suspend fun filterContentForCategory(categoryId: Int, queryFilter: String, selectedSort: Sort) {
            when (val outcome = FilterContentsForCategory(
                id = categoryId,
                query = queryFilter,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        /**
         * Id variant; unlike paging and sorting for SERIAL, filtering does pass the query.
         */
        private suspend fun filterContentForId(contentId: Int, queryFilter: String, selectedSort: Sort) {
            when (val outcome = FilterContentsForId(
                id = contentId,
                query = queryFilter,
                sort = selectedSort
            ).invoke()) {
                is Success -> dispatch(Result.ContentsUpdate(outcome.value))
                is Failure -> {
                    dispatch(Result.ErrorLoadingContent)
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            publish(Label.UnexpectedError(outcome.error.code))
                        }
                    )
                }
            }
        }
        //endregion


    }

    /**
     * Stateless reducer: each Result maps to a copy of State with only the listed fields changed.
     */
    private object DefaultReducer : Reducer<State, Result> {

        /**
         * Results that start a request set LOADING, and all of them except LoadingMoreContents
         * also clear contents and reset the page to 0. Only ContentsUpdate sets LOADED and only
         * ErrorLoadingContent sets RESET; DefaultOrders leaves the load state alone.
         * ContentsUpdate never touches id, loadedBy, queryFilter or availableSorts.
         */
        override fun State.reduce(result: Result) =
            when (result) {
                is Result.ContentsUpdate ->
                    copy(
                        contents = result.contentLoad.contents,
                        currentPage = result.contentLoad.page,
                        hasMoreContents = result.contentLoad.hasMoreContent(),
                        title = result.contentLoad.title,
                        selectedSort = result.contentLoad.sort,
                        loadingContents = LoadingModel.Model.LoadState.LOADED
                    )
                is Result.FilteringContents -> copy(
                    contents = null,
                    queryFilter = result.queryFilter,
                    hasMoreContents = false,
                    currentPage = 0,
                    loadingContents = LoadingModel.Model.LoadState.LOADING
                )
                is Result.LoadingContents -> copy(
                    id = result.id,
                    loadedBy = result.loadedBy,
                    isSearchAvailable = result.isSearchAvailable,
                    selectedSort = result.sort,
                    hasMoreContents = false,
                    queryFilter = null,
                    contents = null,
                    currentPage = 0,
                    loadingContents = LoadingModel.Model.LoadState.LOADING
                )
                is Result.LoadingMoreContents -> copy(
                    currentPage = result.nextPage,
                    hasMoreContents = false,
                    loadingContents = LoadingModel.Model.LoadState.LOADING
                )
                is Result.SortingContents -> copy(
                    selectedSort = result.sort,
                    contents = null,
                    hasMoreContents = false,
                    currentPage = 0,
                    loadingContents = LoadingModel.Model.LoadState.LOADING
                )
                // loadState goes back to RESET and a page advanced by a failed LoadingMoreContents
                // goes back one. Contents, id, loadedBy and queryFilter are kept as they were.
                Result.ErrorLoadingContent -> copy(
                    currentPage = if (contents != null && loadingContents == LoadingModel.Model.LoadState.LOADING) currentPage - 1 else currentPage,
                    loadingContents = LoadingModel.Model.LoadState.RESET
                )
                is Result.DefaultOrders -> copy(
                    availableSorts = result.defaultOrders,
                    selectedSort = result.defaultOrders.firstOrNull()
                )
            }
    }

    /**
     * Messages from DefaultExecutor to DefaultReducer; private, so nothing outside this factory
     * can dispatch them.
     */
    private sealed class Result {
        /**
         * A finished load, page, sort or filter; its contents, page, title, sort and
         * hasMoreContent() replace those in state.
         */
        data class ContentsUpdate(val contentLoad: Model.ContentTreeLoad): Result()
        /**
         * Starts a search with this query.
         */
        data class FilteringContents(val queryFilter: String): Result()
        /**
         * Starts a re-sort with this sort.
         */
        data class SortingContents(val sort: Sort): Result()
        /**
         * The page being requested, one past the current page.
         */
        data class LoadingMoreContents(val nextPage: Int): Result()
        /**
         * Starts a fresh load and records what was loaded, whether search applies to it and the
         * sort used.
         */
        data class LoadingContents(val id: Int, val loadedBy: LoadType, val isSearchAvailable: Boolean, val sort: Sort): Result()
        /**
         * Any request failure or state error; the reducer rolls the page back only when contents
         * exist and a request was LOADING.
         */
        object ErrorLoadingContent: Result()
        /**
         * Orders from the bootstrap load; an empty list leaves selectedSort null.
         */
        data class DefaultOrders(val defaultOrders: List<Sort>): Result()
    }
}
