package es.dratetor.tiivii.search.mobile

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.search.R
import es.dratetor.tiivii.search.binder.SearchBinder
import es.dratetor.tiivii.search.databinding.LayoutSearchBinding

class SearchFragment : Fragment(R.layout.layout_search) {
    private lateinit var binding: LayoutSearchBinding
    /**
     * The cast fails at first use if the fragment is hosted by an activity other than
     * MainActivity.
     */
    private val mainActivity: MainActivity by lazy {
        lifecycleActivity as MainActivity
    }
    /**
     * The controller, with its stored results and action channel, lives as long as the fragment,
     * so it survives view recreation.
     */
    private val controller: SearchController by lazy { SearchController(this) }
    /**
     * Created with the fragment lifecycle, while onBindReady below attaches the view to the view
     * lifecycle.
     */
    private val binder = SearchBinder(lifecycle.asMviLifecycle())
    lateinit var adapter: SearchAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = LayoutSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binder.onBindReady(
            controller.view,
            viewLifecycleOwner.lifecycle.asMviLifecycle()
        )
        initRecyclerView()
        initSearchView()
    }


    /**
     * The action bar is shown when the fragment is started
     */
    override fun onStart() {
        super.onStart()
        mainActivity.showActionBar()
    }

    /**
     * Lifecycle view. On Resume, the main activity views and the user model are refreshed and the
     * search view is logged
     */
    override fun onResume() {
        super.onResume()
        mainActivity.showPlaceholderView(false)
        mainActivity.showBottomNavigation()
        mainActivity.disableOnBackActionBar()
        mainActivity.handleUserModel()
        controller.sendLogSearchView()
        mainActivity.handleUserToolbarVisibility()

        // Rebuilds the adapter from the controller's kept results, so returning to the screen
        // shows the previous search; skipped before the first onViewCreated.
        if (::adapter.isInitialized) {
            initRecyclerView()
        }
    }

    /**
     * Define the recyclerview to be displayed in the view
     */
    private fun initRecyclerView() {
        // Nothing is built while the fragment has no context.
        context?.let { context ->
            handlePlaceholderVisibility(controller.searchContents.isEmpty())
            binding.recyclerView.layoutManager = LinearLayoutManager(context)
            // The adapter shares the controller's result list and sends clicks into its action
            // channel.
            adapter = SearchAdapter(
                context,
                controller.searchContents,
                controller.searchContentAction,
                mainActivity.app.styleConfig,
            )
            binding.recyclerView.adapter = adapter

            // Swipe-to-refresh is disabled; the widget only serves as a loading indicator driven
            // by refreshRecyclerVisibility.
            binding.refreshRecycler.isEnabled = false
            binding.refreshRecycler.isRefreshing = false
        }
    }

    /**
     * Define the behavior of the SearchView to perform an action on search and to clean up values
     * when closing.
     */
    private fun initSearchView() {
        binding.searchView.setOnQueryTextListener(controller.handleSearch())
        binding.searchView.setOnCloseListener(controller.handleSearchClose())
    }

    /**
     * Define the empty placeholder behavior
     * @param visible indicates if the field should be visible to the user or not
     */
    fun handlePlaceholderVisibility(visible: Boolean) {
        if (visible) {
            binding.emptyPlaceholder.visibility = View.VISIBLE
        } else {
            binding.emptyPlaceholder.visibility = View.GONE
        }
    }

    /**
     * Show the empty placeholder to the user. Usually activated when there's not content from the
     * user search or its the default view
     */
    fun showEmptyPlaceholder() {
        binding.emptyPlaceholder.visibility = View.VISIBLE
    }

    /**
     * Hide the empty placeholder when a result is displayed in the view.
     */
    fun hideEmptyPlaceholder() {
        binding.emptyPlaceholder.visibility = View.GONE
    }

    /**
     * Methods that sets another string for the empty placeholder in case the default one comes
     * with no results from the performed search
     * @param newPlaceholderText it the custom string that will be shown to the user
     */
    fun setEmptyTextPlaceholder(newPlaceholderText: String) {
        binding.emptyPlaceholder.text = newPlaceholderText
    }

    /**
     * Method used to know when to show a progress bar or not on the recyclerview. When loading the
     * data from the API.
     * @param value is a boolean used to check the visibility of the loader
     */
    fun refreshRecyclerVisibility(value: Boolean) {
        binding.refreshRecycler.isRefreshing = value
    }

    /**
     * Function used to notify the user that their session has expired and needs to log in again
     */
    fun sessionExpired() {
        mainActivity.logoutDialog()
    }

    /**
     * Navigate to the Detail Fragment based on its [contentId]
     */
    fun navigateToDetail(contentId: Int) {
        val action = SearchFragmentDirections.actionFragmentSearchToFragmentDetail(contentId)
        // Navigation uses the generated action from the search destination, so it needs that
        // destination to be current.
        findNavController().navigate(action)
    }

    /**
     * Navigate to the Detail News Fragment based on its [contentId]
     */
    fun navigateToDetailNews(contentId: Int) {
        val action = SearchFragmentDirections.actionFragmentSearchToFragmentDetailNews(contentId)
        findNavController().navigate(action)
    }
}
