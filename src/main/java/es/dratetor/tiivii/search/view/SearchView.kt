/*
 * Declares the contract for a search screen. The Model holds suggestions and search results, each
 * with its own load state. Events carry the user's query actions and logging requests out of the
 * view. Outputs carry error conditions back to it.
 */
package es.dratetor.tiivii.search.view

import com.arkivanov.mvikotlin.core.view.MviView

import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.search.model.Search

interface SearchView : MviView<SearchView.Model, SearchView.Event> {

    data class Model(
        val suggestions: List<Search.ViewModel.SearchResult.SearchResultEntry>,
        val suggestionsLoading: LoadingModel.ViewModel.LoadState,
        val searchResults: List<Search.ViewModel.SearchResult.SearchResultEntry>,
        val searchLoading: LoadingModel.ViewModel.LoadState
    )

    sealed class Event {
        data class GetSuggestions(val searchQuery: String) : Event()
        object ClearSuggestions : Event()
        data class PerformSearch(val searchQuery: String) : Event()
        object ClearSearch : Event()
        object LogSearchView : Event()
        data class LogSelectItem(val contentId: Int) : Event()
    }

    /**
     * Output is not a type argument of MviView, so it travels apart from the Model and Event
     * streams.
     */
    sealed class Output {
        data class UnexpectedError(val code: String) : Output()
        object UserSessionExpired : Output()
        object RequestTimedOut : Output()
    }
}
