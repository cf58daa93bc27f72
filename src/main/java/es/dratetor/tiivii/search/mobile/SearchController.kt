package es.dratetor.tiivii.search.mobile

import androidx.appcompat.widget.SearchView as AppCompatSearchView
import androidx.lifecycle.lifecycleScope
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.search.R
import es.dratetor.tiivii.search.model.Search.ViewModel.SearchResult.SearchResultEntry
import es.dratetor.tiivii.search.view.SearchView
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class SearchController(private val fragment: SearchFragment) {

    val view = View<SearchView.Event, SearchView.Model, SearchView.Output>(
        modelRenderer = buildModelRenderer(),
        outputHandler = ::handleOutput
    )

    /**
     * Unbounded so adapter sends never suspend; clicks made before the collector starts stay
     * buffered and are handled once it does.
     */
    val searchContentAction: Channel<SearchAdapter.Action> = Channel(Channel.UNLIMITED)
    val searchContents = mutableListOf<SearchResultEntry>()

    // The action channel is consumed as a flow, which can only be collected once
    private var contentActionJob: Job? = null

    /**
     * Everytime a keyboard key is pressed from the SearchView, perform a search once [MIN_CHARACTERS] are reached.
     * Dispatch events to the view in order to perform different actions
     */
    fun handleSearch(): AppCompatSearchView.OnQueryTextListener = object : AppCompatSearchView.OnQueryTextListener {
        // Returning true marks the submit as handled, so SearchView skips its default submit
        // action.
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
     * Everytime a click is performed to close the searchview, clean up the local and the view states.
     * Besides, if there's a keyboard active, hide it.
     */
    fun handleSearchClose() = AppCompatSearchView.OnCloseListener {
        view.dispatch(SearchView.Event.ClearSearch)
        fragment.adapter.clearData()
        fragment.showEmptyPlaceholder()
        fragment.hideKeyboard()
        // Returning true overrides the SearchView default of clearing the text field and
        // dismissing it.
        true
    }

    /**
     * Once the user is in the screen, send a log search view action.
     */
    fun sendLogSearchView() {
        view.dispatch(SearchView.Event.LogSearchView)
    }

    /**
     * Everytime an item is clicked from the adapter, send a log item action to the view controller
     * @param selectedItemId refers to the item that is clicked from the adapter and which log will be sent
     */
    private fun sendLogSearchItem(selectedItemId: Int) {
        view.dispatch(SearchView.Event.LogSelectItem(selectedItemId))
    }

    /**
     * Handle the events when an item is selected from the RecyclerView
     */
    private fun handleContentAction() {
        // Runs on every searchResults render, so only the first call starts the collector and
        // later calls return here.
        if (contentActionJob != null) return
        // Bound to the fragment's lifecycleScope, not the view's, so collection continues across
        // view recreation until the fragment is destroyed.
        contentActionJob = fragment.lifecycleScope.launch {
            searchContentAction.consumeAsFlow().collect {
                when (it) {
                    is SearchAdapter.Action.Detail -> {
                        sendLogSearchItem(it.content.id)
                        // Select navigation based on type
                        if (it.content.type == ContentTypeModel.ViewModel.ContentType.NEWS) {
                            fragment.navigateToDetailNews(it.content.id)
                        } else {
                            fragment.navigateToDetail(it.content.id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Events and output sent from the view. When there's an output available, perform an action based on the output
     */
    private fun handleOutput(output: SearchView.Output) {
        when (output) {
            is SearchView.Output.UnexpectedError -> fragment.showSnackbarError(fragment.requireView(), fragment.getString(es.dratetor.tiivii.app.R.string.unexpected_error))
            SearchView.Output.UserSessionExpired -> fragment.sessionExpired()
            SearchView.Output.RequestTimedOut -> fragment.showSnackbarError(fragment.requireView(), fragment.getString(es.dratetor.tiivii.app.R.string.connection_error))
        }
    }

    /**
     * Update the local adapter state in this fragment with the results retrieved when searching the api
     */
    private fun updateRecyclerView() {
        // The adapter receives this separate list rather than searchContents itself.
        val results = mutableListOf<SearchResultEntry>()
        searchContents.forEach {
            results.add(it)
        }

        // The placeholder is only hidden here; showing it again is handled in the renderer and on
        // close.
        if (results.isNotEmpty()) {
            fragment.hideEmptyPlaceholder()
        }

        fragment.adapter.update(results)
    }

    /**
     * Function that performs a search to the API using the [query]. Only performs a search query based
     * on the amount of characters of the input, [MIN_CHARACTERS].
     * @param query contains a string of text that will be used to search in the API
     */
    private fun performSearch(query: String?) {
        query?.let {
            // Null or short input dispatches nothing and keeps the current results, e.g. "abc" is
            // ignored while "abcd" searches.
            if (it.length >= MIN_CHARACTERS) {
                view.dispatch(SearchView.Event.PerformSearch(query))
            }
        }
    }

    /**
     * Build the viewModel renderer with its different models
     */
    private fun buildModelRenderer(): ViewRenderer<SearchView.Model> = diff {
        // Shows the refresh state
        diff(get = SearchView.Model::searchLoading, set = {
            fragment.refreshRecyclerVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
        })

        // Handles the list visibility
        diff(get = SearchView.Model::searchResults, set = {
            fragment.refreshRecyclerVisibility(false)

            // When there is result from search, display it
            if (it.isNotEmpty()) {
                // The list is replaced, not appended, so each search shows only its own results.
                searchContents.clear()
                searchContents += it
                updateRecyclerView()
                fragment.handlePlaceholderVisibility(it.isEmpty())
            } else {
                // An empty result also clears the search state before the "no results" text
                // replaces the placeholder text.
                view.dispatch(SearchView.Event.ClearSearch)
                searchContents.clear()
                fragment.adapter.clearData()
                fragment.showEmptyPlaceholder()
                fragment.setEmptyTextPlaceholder(fragment.getText(R.string.placeholder_empty_results).toString())
            }

            handleContentAction()
        })
    }

    companion object {
        /**
         * Minimum query length, inclusive, before a search is dispatched.
         */
        const val MIN_CHARACTERS = 4
    }

}
