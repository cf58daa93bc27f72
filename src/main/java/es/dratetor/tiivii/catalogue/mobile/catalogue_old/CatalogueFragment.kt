/*
 * Runs a catalogue screen with tabs and radio-button nodes, a search bar, a sort button and a
 * content list that loads more items when scrolled to the bottom. The CatalogueController is
 * created in onCreate, and in onViewCreated the CatalogueBinder is bound to the controller's view.
 * The public methods here let the controller update the UI and navigate. Order matters:
 * onCreateView sets binding, onCreate builds the controller and binder, and onViewCreated binds
 * them before wiring listeners. onResume restores the tab and node selection once a node tree
 * already exists.
 */
package es.dratetor.tiivii.catalogue.mobile.catalogue_old

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogFilters
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.findStringIdByName
import es.dratetor.tiivii.catalogue.R
import es.dratetor.tiivii.catalogue.databinding.LayoutCatalogueBinding
import es.dratetor.tiivii.catalogue.mobile.catalogue_old.views.NodeTreeHandler
import es.dratetor.tiivii.core.features.catalogue.binder.CatalogueBinder
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView
import es.dratetor.tiivii.core.util.LoadingModel

class CatalogueFragment: Fragment(R.layout.layout_catalogue) {

    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }
    private lateinit var binding: LayoutCatalogueBinding

    /**
     * Built on first access from binding, so it must not be touched before onCreateView has run;
     * initNodesBar is the first caller. The instance is scoped to the given lifecycle through
     * Delegates.lazyAware.
     */
    private val nodeTreeHandler: NodeTreeHandler by Delegates.lazyAware(lifecycle){
        NodeTreeHandler(
            binding.tabLayout,
            binding.nodeSelector,
            requireContext()
        )
    }

    lateinit var adapter: CatalogueAdapter
    private lateinit var controller: CatalogueController
    private lateinit var binder: CatalogueBinder


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutCatalogueBinding.inflate(inflater, container, false)
        // The progress bar's indeterminate animation is an APNG decoded from a raw resource of the
        // app module.
        binding.progressBar.indeterminateDrawable = ApngDrawable.decode(resources, es.dratetor.tiivii.app.R.raw.loading)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableKillOnBackPressed()

        controller = CatalogueController(this)
        // The binder gets the activity's lifecycle here, while onViewCreated passes the view
        // lifecycle when binding the view.
        binder = CatalogueBinder(requireActivity().lifecycle.asMviLifecycle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** Binder handles ui state **/
        binder.onBindReady(
            view = controller.getView(),
            viewLifecycle = viewLifecycleOwner.lifecycle.asMviLifecycle()
        )

        // Listeners are wired only after the binder is bound to the controller's view.
        initNodesBar()
        initSearchBar()
        initFiltersButton()
        initRecyclerView()
        mainActivity.handleUserToolbarVisibility()

        controller.handleContentAction()
    }

    override fun onResume() {
        super.onResume()
        mainActivity.showActionBar()
        mainActivity.showBottomNavigation()
        mainActivity.disableOnBackActionBar()
        mainActivity.handleUserModel()
        mainActivity.handleUserToolbarVisibility()
        controller.sendLogCatalogueView()

        // When the fragment comes back with a tree already loaded, the nodes are refilled with
        // needAddTabs set to true, and the previous tab, node and sort are selected again.
        if (controller.isNodeTreeInitialized()){
            fillNodes(controller.myNodeTree, true)
            retrieveNodes()
        }
    }

    /**
     * Navigation tabs with node radio buttons
     */
    private fun initNodesBar(){
        // A tab change loads the chosen coordinates and refills the nodes without adding tabs
        // again. A node change only loads.
        nodeTreeHandler.addOnTabSelectedListener { coordinates ->
            controller.sendLoadNode(coordinates)
            fillNodes(controller.myNodeTree)
        }

        nodeTreeHandler.addOnNodeSelectedListener { coordinates ->
            controller.sendLoadNode(coordinates)
        }
    }

    private fun  initSearchBar(){
        binding.searchView.setOnQueryTextListener(controller.handleSearch())
        binding.searchView.setOnCloseListener { controller.handleSearchClose() }
    }

    private fun  initFiltersButton(){
        binding.buttonFilters.setOnClickListener {
            // The button stays disabled while the sheet is open so it cannot be opened twice. Both
            // the select and the dismiss callbacks enable it again.
            binding.buttonFilters.isEnabled = false
            val bottomActions = controller.availableSorts
            DialogFilters(bottomActions, requireContext()).openBottomActionsSheet(
                onSortSelected = {
                    binding.buttonFilters.isEnabled = true
                    controller.sendSort(it)
                },
                onSortDismissed = {
                    binding.buttonFilters.isEnabled = true
                }
            )
        }
    }

    private fun initRecyclerView(){
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = CatalogueAdapter(
            context = requireContext(),
            list = mutableListOf(),
            actionHandler = controller.contentAction,
            styleConfig = mainActivity.app.styleConfig
        )
        binding.recyclerView.adapter = adapter
        addOnScrollListener()
    }

    private fun retrieveNodes(){
        // Restoring needs at least a tab and a node coordinate. With fewer than two entries
        // nothing is selected and the sort label is left as it is.
        if (controller.currentFullCoordinates.coordinates.size >= 2){
            nodeTreeHandler.selectTab(controller.currentFullCoordinates.getTabCoordinate())
            nodeTreeHandler.selectRadioButton(controller.currentFullCoordinates.getNodeCoordinate())

            val currentModel = controller.getView().currentModel as CatalogueView.Model?
            fillSort(currentModel?.selectedSort)
        }
    }

    private fun addOnScrollListener(){
        // The bottom is reached when scrollY equals the first child's measured height minus the
        // scroll view's height. For example, a 3000 px child in a 1200 px view hits the bottom at
        // scrollY 1800.
        binding.nestedScroll.setOnScrollChangeListener( NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, _, scrollY, _, _ ->
            val onBottomReached = v?.getChildAt(v.childCount - 1) != null && (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight))
            if (onBottomReached){
                val currentView = controller.getView().currentModel as CatalogueView.Model?
                if (currentView?.areContentsLoading != null && currentView.areContentsLoading != LoadingModel.ViewModel.LoadState.LOADING){
                    controller.sendLoadMoreContents()
                }
            }
        })
    }

    fun fillNodes(nodeTree: es.dratetor.tiivii.core.util.ViewModel.Tree<ViewModel.ContentNode>, needAddTabs: Boolean = false){
        nodeTreeHandler.fillNodes(nodeTree, needAddTabs)
    }

    fun fillFiltersButton(){
        val bottomActions = controller.availableSorts
        // The button label becomes the first available sort. An empty list leaves the current
        // text.
        if(bottomActions.isNotEmpty()) binding.buttonFilters.text = bottomActions[0]
    }

    fun handlePlaceholder(visibility: Boolean){
        binding.placeholderResults.visibility = if (visibility)  View.VISIBLE else View.GONE
    }

    fun loaderVisibility(loading: Boolean){
        // The node handler is told about loading as well as the loader indicator.
        nodeTreeHandler.isLoadingContent(loading)
        binding.loaderIndicator.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun getCurrentCoordinates(): MutableList<Int>{
        // The handler's own mutable list is returned, not a copy.
        return nodeTreeHandler.nodeSelectedCoordinates
    }

    fun navigateToDetail(contentId: Int) {
        val action = CatalogueFragmentDirections.actionFragmentCatalogueToFragmentDetail(
            contentId = contentId
        )
        findNavController().navigate(action)
    }

    fun navigateToFullContent(contentId: Int){
        val action = CatalogueFragmentDirections.actionFragmentCatalogueToFragmentFullContent(
            FullContentType(3, contentId)
        )
        findNavController().navigate(action)
    }

    fun fillSort(name: String?){
        if (name != null)
            // The sort name is looked up as a string resource name. A null name leaves the label
            // unchanged.
            binding.buttonFilters.setText(requireContext().findStringIdByName(name))
    }

    fun sendAppEvent(){
        // Posts a RefreshHome event to the app-wide events so the home widgets refresh.
        mainActivity.app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(true))
    }

    fun showPlaceholderError(value: Boolean){
        mainActivity.showPlaceholderView(value)
    }
}
