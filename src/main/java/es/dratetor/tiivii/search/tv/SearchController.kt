/*
 * Connects the Leanback search screen to an MVI view built in init. Queries from SearchFragment
 * pass an empty check and a length check before they are sent as PerformSearch events. Model
 * changes come back through a diff renderer that copies results into searchContents and asks the
 * fragment to redraw. Outputs are errors, which either show a snackbar or are logged.
 * searchContents is shared state that the fragment reads in update(), so it must be filled before
 * update() is called.
 */
package es.dratetor.tiivii.search.tv

import android.text.TextUtils
import android.util.Log
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.search.model.Search
import es.dratetor.tiivii.search.view.SearchView
import java.util.ArrayList

class SearchController(private val fragment: SearchFragment) {

    val view: View<SearchView.Event, SearchView.Model, SearchView.Output>

    val searchContents: MutableList<Search.ViewModel.SearchResult.SearchResultEntry> = ArrayList()

    init {
        // Model changes reach the renderer, and outputs reach handleOutput.
        view = View(buildModelRenderer(), ::handleOutput)
    }

    fun search(query: String) {
        // Empty queries stop here, and performSearch also requires MIN_CHARACTERS. So "abc" (3
        // chars) sends nothing, while "abcd" (4 chars) sends PerformSearch.
        if (!TextUtils.isEmpty(query)) {
            performSearch(query)
        }
    }

    fun sendLogSearchView() {
        view.dispatch(SearchView.Event.LogSearchView)
    }

    /**
     * UnexpectedError is the only output the user sees. Session expiry and timeouts are only
     * written to the log.
     */
    private fun handleOutput(output: SearchView.Output) {
        when (output) {
            is SearchView.Output.UnexpectedError -> {
                fragment.hideKeyboard()
                fragment.showSnackbarError(
                    fragment.requireView(),
                    fragment.requireContext().getString(R.string.unexpected_error),
                    false
                )
            }
            SearchView.Output.UserSessionExpired -> {
                Log.e(TAG, "handleOutput: Session error")
            }
            SearchView.Output.RequestTimedOut -> {
                Log.e(TAG, "handleOutput: TimeOut error")
            }
        }
    }

    private fun performSearch(query: String?) {
        if (query != null && query.length >= MIN_CHARACTERS) {
            view.dispatch(SearchView.Event.PerformSearch(query))
        }
    }

    /**
     * The diff renderer calls each set block only when that getter's value differs from the
     * previous model.
     */
    private fun buildModelRenderer(): ViewRenderer<SearchView.Model> = diff {
        // Loading state is tracked but not rendered
        diff(get = SearchView.Model::searchLoading, set = { })
        // Non-empty results replace searchContents and redraw the card row. An empty list clears
        // searchContents and the row, then dispatches ClearSearch.
        diff(get = SearchView.Model::searchResults, set = { searchResults ->
            if (searchResults.isNotEmpty()) {
                // Clearing first means searchContents holds only the latest results before
                // update() copies them into the card row.
                searchContents.clear()
                searchContents.addAll(searchResults)
                fragment.update()
            } else {
                searchContents.clear()
                fragment.update()
                view.dispatch(SearchView.Event.ClearSearch)
            }
        })
    }

    companion object {
        /**
         * Queries shorter than this never reach the store.
         */
        const val MIN_CHARACTERS = 4
    }
}
