/*
 * Hosts the Leanback search UI and serves as its own result provider and item-click listener. Text
 * from the search bar goes through onQueryTextChange and onQueryTextSubmit to SearchController.
 * The controller fills searchContents and calls update(), which refills cardRowAdapter.
 * cardRowAdapter is the only row wrapped by rowsAdapter. The MVI view is bound to the view
 * lifecycle in onViewCreated. A clicked card opens its detail route by id.
 */
package es.dratetor.tiivii.search.tv

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SearchBar
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.search.binder.SearchBinder
import es.dratetor.tiivii.search.model.Search
import es.dratetor.tiivii.search.tv.presenter.ListVideosRowPresenter
import es.dratetor.tiivii.search.tv.presenter.SearchPresenter

class SearchFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider,
    OnItemViewClickedListener {

    private val tvActivity: TvActivity by lazy {
        // The fragment must be hosted by TvActivity, or this cast throws the first time the
        // property is used.
        lifecycleActivity as TvActivity
    }

    /**
     * The controller is created lazily on its first use, in onViewCreated or onResume.
     */
    private val controller by lazy { SearchController(this) }

    /**
     * The binder is created with the fragment lifecycle but only gets its view in onViewCreated.
     */
    private val binder: SearchBinder = SearchBinder(lifecycle.asMviLifecycle())

    private val rowsAdapter = ArrayObjectAdapter(ListVideosRowPresenter())
    val cardRowAdapter = ArrayObjectAdapter(SearchPresenter())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate lets Leanback call getResultsAdapter once its views are set up.
        setSearchResultProvider(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Search mvi binder
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())

        setOnItemViewClickedListener(this)

        // Search bar
        view.findViewById<SearchBar>(R.id.lb_search_bar)!!.setSearchBarListener(object : SearchBar.SearchBarListener {
            override fun onKeyboardDismiss(query: String?) {
                onQueryTextSubmit(query)
            }

            override fun onSearchQueryChange(query: String?) {
                onQueryTextChange(query)
            }

            override fun onSearchQuerySubmit(query: String?) {
                onQueryTextSubmit(query)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // LogSearchView is sent on every resume, not only the first.
        controller.sendLogSearchView()
    }

    override fun getResultsAdapter(): ObjectAdapter {
        // The first call appends the single ListRow wrapping cardRowAdapter. Nothing here clears
        // rowsAdapter.
        if (rowsAdapter.size() == 0) {
            rowsAdapter.add(ListRow(cardRowAdapter))
        }
        return rowsAdapter
    }

    override fun onQueryTextChange(newQuery: String?): Boolean {
        // The controller repeats the empty check and also enforces the minimum length.
        if (!TextUtils.isEmpty(newQuery) && newQuery != null) {
            controller.search(newQuery)
        }
        // Returning true reports that the query was handled.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        if (!TextUtils.isEmpty(query) && query != null) {
            controller.search(query)
        }
        return true
    }

    fun update() {
        //remove old result
        cardRowAdapter.clear()

        //add new result
        cardRowAdapter.addAll(0, controller.searchContents)
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // The cast assumes every clicked item is a SearchResultEntry, as copied from
        // searchContents.
        item as Search.ViewModel.SearchResult.SearchResultEntry
        // For example, id 42 gives the route "detailTV/42".
        tvActivity.navigateWithSlide("detailTV/${item.id}")
    }
}
