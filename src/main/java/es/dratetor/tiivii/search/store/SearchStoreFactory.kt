/*
 * Builds an MVIKotlin store for a search screen. Intents reach the executor, which runs the
 * suggestion and search use cases or logs analytics events, and turns each outcome into a Result
 * message that the reducer folds into SearchStore.State. Failures are also passed to ErrorService,
 * whose callbacks publish labels for session expiry, timeouts and unexpected errors. Suggestions
 * and search each keep their own request counter in the executor, so a late response from an
 * outdated request is dropped instead of overwriting newer state.
 */
package es.dratetor.tiivii.search.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.model.Search
import es.dratetor.tiivii.search.usecase.GetSuggestions
import es.dratetor.tiivii.search.usecase.PerformSearch
import org.kodein.di.DIAware
import org.kodein.di.instance

internal class SearchStoreFactory(private val storeFactory: StoreFactory) {

    /**
     * Messages from executor to reducer; each one rewrites only the suggestion fields or only the
     * search fields of the state.
     */
    private sealed class Result {
        object LoadingSuggestions : Result()
        data class SuggestionsLoaded(val suggestions: Search.Model.SearchResult): Result()
        object SuggestionsCleared : Result()
        object ErrorLoadingSuggestions : Result()
        object Searching : Result()
        data class SearchSuccessful(val searchResult: Search.Model.SearchResult): Result()
        object ErrorSearching : Result()
        object SearchCleared : Result()
    }

    /**
     * Resolved lazily through the Kodein delegate from the app container, the first time a failure
     * needs handling.
     */
    private val errorService: ErrorService by (AndroidDi.getDiContainer() as DIAware).instance()

    /**
     * Each call creates an independent store with its own executor and therefore its own request
     * counters, starting with both load states RESET and both entry lists empty.
     */
    fun create(): SearchStore {
        return object : SearchStore,
            Store<SearchStore.Intent, SearchStore.State, SearchStore.Label> by storeFactory.create(
                name = "SearchStore",
                initialState = SearchStore.State(
                    suggestionsLoadState = LoadingModel.Model.LoadState.RESET,
                    searchLoadState = LoadingModel.Model.LoadState.RESET,
                    searchResultEntries = emptyList(),
                    suggestionEntries = emptyList()
                ),
                executorFactory = { DefaultExecutor() },
                reducer = DefaultReducer
            ) {}
    }

    /**
     * Error results only move the load state back to RESET and keep whatever entries were already
     * shown, while the Cleared results also empty the list.
     */
    private object DefaultReducer : Reducer<SearchStore.State, Result> {
        override fun SearchStore.State.reduce(result: Result): SearchStore.State =
            when (result) {
                is Result.SearchSuccessful -> copy(
                    searchLoadState = LoadingModel.Model.LoadState.LOADED,
                    searchResultEntries = result.searchResult.searchResultEntries
                )
                Result.SearchCleared -> copy(
                    searchLoadState = LoadingModel.Model.LoadState.RESET,
                    searchResultEntries = emptyList()
                )
                // Previous search entries stay in state while the new search is LOADING.
                Result.Searching -> copy(searchLoadState = LoadingModel.Model.LoadState.LOADING)
                is Result.ErrorSearching ->
                    copy(searchLoadState = LoadingModel.Model.LoadState.RESET)
                Result.ErrorLoadingSuggestions ->
                    copy(suggestionsLoadState = LoadingModel.Model.LoadState.RESET)
                Result.LoadingSuggestions ->
                    copy(suggestionsLoadState = LoadingModel.Model.LoadState.LOADING)
                Result.SuggestionsCleared -> copy(
                    suggestionsLoadState = LoadingModel.Model.LoadState.RESET,
                    suggestionEntries = emptyList()
                )
                is Result.SuggestionsLoaded -> copy(
                    suggestionsLoadState = LoadingModel.Model.LoadState.LOADED,
                    suggestionEntries = result.suggestions.searchResultEntries
                )
            }
    }

    /**
     * Inner so the executor can reach errorService; the unused getState means every decision rests
     * on the request counters, not on current state.
     */
    private inner class DefaultExecutor :
        SuspendExecutor<SearchStore.Intent, Nothing, SearchStore.State, Result, SearchStore.Label>() {

        override suspend fun executeIntent(
            intent: SearchStore.Intent,
            getState: () -> SearchStore.State
        ) {
            when (intent) {
                is SearchStore.Intent.GetSuggestions -> getSuggestions(intent.searchQuery)
                SearchStore.Intent.ClearSuggestions -> clearSuggestions()
                is SearchStore.Intent.PerformSearch -> performSearch(intent.searchQuery)
                SearchStore.Intent.ClearSearch -> clearSearch()
                SearchStore.Intent.LogSearchView -> logSearchView()
                is SearchStore.Intent.LogSelectItem -> logSelectItem(intent.contentId)
            }
        }

        /**
         * Fire-and-forget analytics; produces no Result, so state is untouched.
         */
        private suspend fun logSelectItem(contentId: Int){
            LogEvent(
                action = AnalyticsModel.Action.SelectItem,
                contentId = contentId
            ).invoke()
        }

        /**
         * Records a page view keyed as page=search, again without changing state.
         */
        private suspend fun logSearchView(){
            LogEvent(
                action = AnalyticsModel.Action.PageView,
                keyValue = "page" to "search"
            ).invoke()
        }

        /**
         * Example: searching "a" takes id 1 and "ab" takes id 2; if "a" answers last, 1 != 2 and
         * its result is discarded, leaving LOADING until "ab" answers.
         */
        suspend fun performSearch(searchQuery: String) {
            val requestId = ++searchRequestId
            dispatch(Result.Searching)
            val result = PerformSearch(searchQuery)()
            // A newer query or a clear has superseded this request
            if (requestId != searchRequestId) return
            when (result) {
                is Failure -> {
                    // State is reset before error handling, so any label published below is seen
                    // after the load state already left LOADING.
                    dispatch(Result.ErrorSearching)
                    errorService.handleError(
                        error = result.error,
                        sessionExpiredAction = {publish(SearchStore.Label.UserSessionExpired)},
                        requestTimeoutAction = {publish(SearchStore.Label.RequestTimeOut)},
                        handler = {
                           result.error.let {
                               when(it){
                                   // Too-short queries only reset the load state and publish no
                                   // label.
                                   PerformSearch.Error.MissingSearchChars -> {}
                                   is PerformSearch.Error.SearchUnavailable -> {
                                       publish(SearchStore.Label.UnexpectedError(result.error.code))
                                   }
                               }
                           }
                        }
                    )
                }
                is Success -> dispatch(Result.SearchSuccessful(result.value))
            }
        }

        /**
         * Same flow as performSearch but against the suggestion counter and suggestion fields.
         */
        suspend fun getSuggestions(searchQuery: String) {
            // A blank query clears the suggestions instead of requesting them
            if(searchQuery.isBlank()){
                clearSuggestions()
                return
            }

            val requestId = ++suggestionsRequestId
            dispatch(Result.LoadingSuggestions)
            val result = GetSuggestions(searchQuery)()
            // A newer query or a clear has superseded this request
            if (requestId != suggestionsRequestId) return
            when (result) {
                is Failure -> {
                    dispatch(Result.ErrorLoadingSuggestions)
                    errorService.handleError(
                        error = result.error,
                        sessionExpiredAction = {publish(SearchStore.Label.UserSessionExpired)},
                        requestTimeoutAction = {publish(SearchStore.Label.RequestTimeOut)},
                        handler = {
                            when(result.error){
                                is GetSuggestions.Error.SuggestionsUnavailable -> {
                                    // The error code is passed along for display or logging by
                                    // whoever collects labels.
                                    publish(SearchStore.Label.UnexpectedError(result.error.code))
                                }
                            }
                        }
                    )
                }
                is Success -> dispatch(Result.SuggestionsLoaded(result.value))
            }
        }

        /**
         * Identifier of the newest search request; any response tagged with an older value is
         * ignored.
         */
        private var searchRequestId = 0

        private fun clearSearch() {
            // Bumping here invalidates an in-flight search: with a pending id 3, clearing makes it
            // 4, so the later response for 3 is dropped and the state stays RESET with empty
            // results.
            searchRequestId++
            dispatch(Result.SearchCleared)
        }

        /**
         * Identifier of the newest suggestion request, advanced by both new requests and clears.
         */
        private var suggestionsRequestId = 0

        private fun clearSuggestions() {
            // Same invalidation as clearSearch, so a suggestion response arriving after a clear
            // cannot refill the list.
            suggestionsRequestId++
            dispatch(Result.SuggestionsCleared)
        }

    }
}
