/*
 * Shows a paged, sortable and searchable list of contents for the FullContentType passed in the
 * navigation arguments, with FullContentController holding the contents, sorts, title and a view
 * whose model reports loading state. The steps run in order: onCreate builds the controller and
 * binder, onCreateView inflates the binding, onViewCreated binds the controller's view and
 * attaches the listeners, and onResume asks for contents by type when the controller holds none.
 * The public methods only touch the binding, so they work only once onCreateView has run.
 */
package es.dratetor.tiivii.catalogue.mobile.fullcontent

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogFilters
import es.dratetor.tiivii.app.mobile.utils.extensions.findStringIdByName
import es.dratetor.tiivii.catalogue.R.layout
import es.dratetor.tiivii.catalogue.databinding.LayoutFullContentBinding
import es.dratetor.tiivii.core.features.content.binder.ContentBinder
import es.dratetor.tiivii.core.util.LoadingModel.ViewModel.LoadState

class FullContentFragment :
    Fragment(layout.layout_full_content) {

    /**
     * The `as` cast throws ClassCastException on first access if the hosting activity is not a
     * MainActivity.
     */
    val mainActivity by lazy { lifecycleActivity as MainActivity }

    private lateinit var binder: ContentBinder
    private lateinit var controller: FullContentController
    private lateinit var binding: LayoutFullContentBinding
    /**
     * Replaced on every initRecyclerView call; onResume checks isInitialized to tell whether the
     * view has been set up.
     */
    lateinit var adapter: FullContentAdapter

    /**
     * Null when the fragment has no arguments bundle, in which case handleFullContentType sends
     * nothing; fromBundle throws if a bundle is present but lacks the key.
     */
    private val fullContentType: FullContentType? by lazy {
        val args = arguments?.let { FullContentFragmentArgs.fromBundle(it) }
        args?.fullContentType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before onViewCreated because every init method below reads it.
        binding = LayoutFullContentBinding.inflate(inflater, container, false)
        binding.progressBar.indeterminateDrawable =
            ApngDrawable.decode(resources, es.dratetor.tiivii.app.R.raw.loading)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both are built before any view exists; the binder follows the activity's lifecycle, not
        // the fragment's.
        controller = FullContentController(this)
        binder = ContentBinder(requireActivity().lifecycle.asMviLifecycle())
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding against the view lifecycle ties the controller's view to this view instance, so
        // it is bound again whenever the view is recreated.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())

        initSearchBar()
        initFiltersButton()
        initRecyclerView()

        // Runs after the listeners are attached.
        controller.handleContentAction()
    }

    override fun onResume() {
        super.onResume()
        mainActivity.showBottomNavigation()
        mainActivity.enableOnBackActionBar()
        mainActivity.hideToolbarUserView()
        // The adapter is only initialized once a view has been built, so this rebuilds the list,
        // title and loader from the controller's current state.
        if (this::adapter.isInitialized) {
            renderTitle(controller.viewTitle)
            initRecyclerView()
            loaderVisibility(false)
        }

        val contents = controller.currentContents
        // A null or empty list triggers a load by type, so returning with contents already held
        // does not reload them.
        if (contents.isNullOrEmpty()) {
            handleFullContentType()
        }
    }

    private fun handleFullContentType() {
        fullContentType?.let { controller.sendLoadFullContentBy(it) }
    }

    private fun initRecyclerView() {
        // Each call installs a new layout manager and a new adapter, so the list always reflects
        // the contents at that moment.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter receives a copy of the contents available at this moment.
        adapter = FullContentAdapter(
            requireContext(),
            controller.currentContents.toList(),
            controller.contentAction,
            mainActivity.app.styleConfig
        )
        binding.recyclerView.adapter = adapter

        // setOnScrollChangeListener replaces any earlier listener, so repeated calls leave only
        // one.
        addOnScrollListener()
    }

    private fun addOnScrollListener() {
        // Requests the next page once the scroll reaches the bottom and nothing is loading
        binding.nestedScroll.setOnScrollChangeListener { v: NestedScrollView?, _, scrollY, _, _ ->

            val view = v?.getChildAt(v.childCount - 1)
            if (view != null) {
                // The bottom is reached when scrollY equals child height minus viewport height,
                // e.g. a 2000px child in an 800px scroll view gives scrollY 1200.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    val state = controller.view.currentModel?.areContentsLoading
                    // A null model or a LOADING state skips the request, so one page is not
                    // requested twice.
                    if (state != null && state != LoadState.LOADING) controller.sendLoadMoreContents()

                }
            }
        }
    }

    private fun initSearchBar() {
        binding.searchView.setOnQueryTextListener(controller.handleSearch())
        binding.searchView.setOnCloseListener {
            // SearchView treats true as handled and skips its default clearing and collapsing.
            return@setOnCloseListener controller.handleSearchClose()
        }
    }

    private fun initFiltersButton() {
        binding.buttonFilters.setOnClickListener {
            // Disabled so a second sheet cannot open; either callback enables it again.
            binding.buttonFilters.isEnabled = false
            DialogFilters(controller.availableSorts, requireContext())
                .openBottomActionsSheet(
                    onSortSelected = { sort ->
                        binding.buttonFilters.isEnabled = true
                        controller.sendSort(sort)
                    },
                    onSortDismissed = { binding.buttonFilters.isEnabled = true }
                )
        }
    }

    fun handlePlaceholder(visibility: Boolean) {
        binding.placeholderResults.isVisible = visibility
    }

    fun renderTitle(newTitle: String) {
        binding.textViewContentTitle.text = newTitle
    }

    fun fillFiltersButton() {
        // The first sort's label is shown as the default.
        if (controller.availableSorts.isNotEmpty())
            binding.buttonFilters.text = controller.availableSorts[0]
    }

    fun fillSort(name: String?) {
        name?.let {
            // The name is a string resource name, resolved to its id before it is set.
            binding.buttonFilters.setText(requireContext().findStringIdByName(it))
        }
    }

    fun loaderVisibility(loading: Boolean) {
        binding.loaderIndicator.isVisible = loading
    }

    fun searchVisibility(visible: Boolean) {
        binding.searchView.isVisible = visible
        // The background image is shown and hidden together with the search bar.
        binding.imageViewContentBackground.isVisible = visible
    }

    fun navigateToDetail(contentId: Int) {
        val navigationDetail =
            FullContentFragmentDirections.actionFragmentFullContentToFragmentDetail(
                contentId
            )
        // Passes the content id along to the detail screen.
        findNavController().navigate(navigationDetail)
    }
}
