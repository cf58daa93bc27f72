/*
 * Declares the MVIKotlin store contract for search: the intents the view sends, the state it
 * renders and the one-off labels for errors. Search results and suggestions are kept apart, each
 * with its own load state and entry list, so one can load or clear without touching the other.
 */
package es.dratetor.tiivii.search.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.search.model.Search

interface SearchStore :
    Store<SearchStore.Intent, SearchStore.State, SearchStore.Label> {

    sealed class Intent {
        data class GetSuggestions(val searchQuery: String) : Intent()
        object ClearSuggestions : Intent()
        data class PerformSearch(val searchQuery: String) : Intent()
        object ClearSearch : Intent()
        object LogSearchView : Intent()
        data class LogSelectItem(val contentId: Int) : Intent()
    }

    data class State(
        val searchLoadState: LoadingModel.Model.LoadState,
        val suggestionsLoadState: LoadingModel.Model.LoadState,
        val searchResultEntries: List<Search.Model.SearchResult.SearchResultEntry>,
        val suggestionEntries: List<Search.Model.SearchResult.SearchResultEntry>
    )

    /**
     * Labels report errors as one-off events, kept outside State.
     */
    sealed class Label {
        object UserSessionExpired : Label()
        object RequestTimeOut : Label()
        data class UnexpectedError(val code: String) : Label()
    }
}
