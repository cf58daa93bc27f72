/*
 * Translates between the search store and the search view: store state becomes a view model, view
 * events become store intents, and store labels become view outputs, each through a stateless
 * function value.
 */
package es.dratetor.tiivii.search.binder

import es.dratetor.tiivii.search.store.SearchStore
import es.dratetor.tiivii.search.view.SearchView

/**
 * Builds a fresh model from every state, mapping each entry list element by element, so order and
 * size follow the store's lists.
 */
internal val STATE_TO_MODEL: (SearchStore.State) -> SearchView.Model =
    { state ->
        SearchView.Model(
            suggestions = state.suggestionEntries.map {
                it.toViewModel()
            },
            suggestionsLoading = state.suggestionsLoadState.toViewModel(),
            searchResults = state.searchResultEntries.map {
                it.toViewModel()
            },
            searchLoading = state.searchLoadState.toViewModel()
        )
    }

/**
 * The when has no else branch, so it compiles only while every Event case is listed; queries and
 * content ids pass through unchanged.
 */
internal val EVENT_TO_INTENT: (SearchView.Event) -> SearchStore.Intent =
    { event ->
        when (event) {
            is SearchView.Event.PerformSearch -> SearchStore.Intent.PerformSearch(event.searchQuery)
            is SearchView.Event.GetSuggestions -> SearchStore.Intent.GetSuggestions(event.searchQuery)
            is SearchView.Event.LogSelectItem -> SearchStore.Intent.LogSelectItem(event.contentId)
            SearchView.Event.ClearSearch -> SearchStore.Intent.ClearSearch
            SearchView.Event.ClearSuggestions -> SearchStore.Intent.ClearSuggestions
            SearchView.Event.LogSearchView -> SearchStore.Intent.LogSearchView
        }
    }

/**
 * UnexpectedError keeps its code; the other two labels map to fixed outputs.
 */
internal val LABEL_TO_OUTPUT: (SearchStore.Label) -> SearchView.Output = { error ->
    when (error) {
        is SearchStore.Label.UnexpectedError -> SearchView.Output.UnexpectedError(error.code)
        SearchStore.Label.UserSessionExpired -> SearchView.Output.UserSessionExpired
        SearchStore.Label.RequestTimeOut -> SearchView.Output.RequestTimedOut
    }
}
