/*
 * Runs the TV catalogue screen, which has a tab bar and radio group of content nodes, a search
 * box, a sort button and a scrolling list of contents. In onCreate the fragment creates a
 * CatalogueController and a CatalogueBinder. When the view exists, it binds the controller's view
 * and wires each widget so that user actions are forwarded to the controller. The controller calls
 * back the public methods here (fillNodes, fillFiltersButton, loaderVisibility, fillSort and the
 * navigation methods) to update the UI. On resume, the node tree, tab, node and sort kept by the
 * controller are shown again.
 */
package es.dratetor.tiivii.catalogue.tv

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogFilters
import es.dratetor.tiivii.app.mobile.utils.extensions.findStringIdByName
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.catalogue.R
import es.dratetor.tiivii.catalogue.mobile.catalogue_old.CatalogueFragmentDirections
import es.dratetor.tiivii.catalogue.mobile.catalogue_old.views.NodeTreeHandler
import es.dratetor.tiivii.core.features.catalogue.binder.CatalogueBinder
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView
import es.dratetor.tiivii.core.util.LoadingModel

class CatalogueFragment: Fragment(R.layout.layout_catalogue) {

    lateinit var controller: CatalogueController
    lateinit var adapter: CatalogueAdapter

    val tvActivity: TvActivity by lazy { lifecycleActivity as TvActivity }
    private lateinit var binder: CatalogueBinder

    /**
     * The handler is built on first access from the current view. If the view is null, the casts
     * of the lookups throw, so it must only be used after onViewCreated.
     */
    private val nodeTreeHandler by Delegates.lazyAware(lifecycle) {
        NodeTreeHandler(
            view?.findViewById<TabLayout>(R.id.tabLayout) as TabLayout,
            view?.findViewById<RadioGroup>(R.id.nodeSelector) as RadioGroup,
            requireContext()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller = CatalogueController(this)
        // The binder is created with the activity's lifecycle, while onViewCreated passes the
        // view's lifecycle when it binds.
        binder = CatalogueBinder(requireActivity().lifecycle.asMviLifecycle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding happens before the listeners are set up, so controller.view is attached before
        // any widget can send an action to the controller.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())

        initNodesBar()
        initSearchBar()
        initFiltersButton()
        initRecyclerView()

        controller.handleContentAction()
    }

    override fun onResume() {
        super.onResume()
        controller.sendLogCatalogueView()
        // The tree exists only once nodes have been loaded. Passing true re-adds the tabs, and
        // retrieveNodes then reselects the tab, node and sort.
        if (controller.isNodeTreeInitialized()) {
            fillNodes(controller.myNodeTree, true)
            retrieveNodes()
        }
    }

    private fun initNodesBar() {
        // Selecting a tab loads that node and refills the node selector without re-adding tabs.
        // Selecting a node only loads it.
        nodeTreeHandler.addOnTabSelectedListener { coordinates ->
            controller.sendLoadNode(coordinates)
            fillNodes(controller.myNodeTree)
        }
        nodeTreeHandler.addOnNodeSelectedListener { coordinates ->
            controller.sendLoadNode(coordinates)
        }
    }

    private fun initSearchBar() {
        view
            ?.findViewById<SearchView>(R.id.searchView)
            ?.setOnQueryTextListener(controller.handleSearch())

        view
            ?.findViewById<SearchView>(R.id.searchView)
            ?.setOnCloseListener { controller.handleSearchClose() }
    }

    private fun initFiltersButton() {
        view
            ?.findViewById<MaterialButton>(R.id.buttonFilters)
            ?.setOnClickListener {
                // The button stays disabled while the sheet is open, so repeated taps cannot open
                // a second sheet. Both choosing a sort and dismissing the sheet enable it again.
                view?.findViewById<MaterialButton>(R.id.buttonFilters)?.isEnabled = false
                DialogFilters(controller.availableSorts, requireContext()).openBottomActionsSheet(
                    onSortSelected = {
                        view?.findViewById<MaterialButton>(R.id.buttonFilters)?.isEnabled = true
                        controller.sendSort(it)
                    },
                    onSortDismissed = {
                        view?.findViewById<MaterialButton>(R.id.buttonFilters)?.isEnabled = true
                    }
                )
            }
    }

    /**
     * The receiver of with may be null, which is why it is accessed through this?.; the adapter
     * field is assigned even when the list is missing. The list starts empty.
     */
    private fun initRecyclerView() = with(view?.findViewById<RecyclerView>(R.id.recyclerView)) {
        this?.layoutManager = LinearLayoutManager(requireContext())
        this@CatalogueFragment.adapter = CatalogueAdapter(requireContext(), mutableListOf(), controller.contentAction, tvActivity.app.styleConfig)
        this?.adapter = this@CatalogueFragment.adapter

        addOnScrollListener()
    }

    private fun retrieveNodes() {
        // Both a tab and a node coordinate are needed. With fewer than two entries nothing is
        // restored, the sort label included.
        if (controller.currentFullCoordinates.coordinates.size >= 2) {
            nodeTreeHandler.selectTab(controller.currentFullCoordinates.getTabCoordinate())
            nodeTreeHandler.selectRadioButton(controller.currentFullCoordinates.getNodeCoordinate())
            fillSort((controller.view.currentModel as CatalogueView.Model?)?.selectedSort)
        }
    }

    // Requests more contents once the scroll reaches the bottom and nothing is loading
    private fun addOnScrollListener() = with(view?.findViewById<NestedScrollView>(R.id.nestedScroll)) {
        // The bottom counts as reached only when scrollY exactly equals the first child's height
        // minus the viewport height. For example, content of 2400 px in a 1000 px viewport
        // triggers at scrollY 1400. With no model or no loading state, nothing is requested.
        this?.setOnScrollChangeListener { v: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (v?.getChildAt(v.childCount - 1) != null) {
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    (controller.view.currentModel as CatalogueView.Model?)?.areContentsLoading?.let { loadState ->
                        if (loadState != LoadingModel.ViewModel.LoadState.LOADING)
                            controller.sendLoadMoreContents()
                    }
                }
            }
        }
    }

    fun fillNodes(nodeTree: es.dratetor.tiivii.core.util.ViewModel.Tree<ViewModel.ContentNode>, needAddTabs: Boolean = false) {
        nodeTreeHandler.fillNodes(nodeTree, needAddTabs)
    }

    fun fillFiltersButton() {
        // The first available sort is shown as the label; an empty list leaves the text unchanged.
        if (controller.availableSorts.isNotEmpty()) {
            view
                ?.findViewById<MaterialButton>(R.id.buttonFilters)
                ?.setText(controller.availableSorts[0])
        }
    }

    fun loaderVisibility(loading: Boolean) {
        nodeTreeHandler.isLoadingContent(loading)
        // GONE removes the loader card from the layout rather than just hiding it.
        view?.findViewById<MaterialCardView>(R.id.loaderIndicator)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun getCurrentCoordinates() = nodeTreeHandler.getCurrentCoordinates()

    // The TV detail reads its argument "id" from its route, as the TV home and search open it.
    fun navigateToDetail(contentId: Int) = navigateWithFade("detailTV/$contentId")

    fun navigateToFullContent(contentId: Int) {
        // Full content opens through the generated navigation action, while detail uses a route
        // string.
        CatalogueFragmentDirections.actionFragmentCatalogueToFragmentFullContent(FullContentType(3, contentId))
            .run { findNavController().navigate(this) }
    }

    fun fillSort(name: String?) {
        if (name != null) {
            // The sort name is resolved at runtime as a string resource name. A null name leaves
            // the button text as it was.
            view?.findViewById<MaterialButton>(R.id.buttonFilters)?.setText(requireContext().findStringIdByName(name))
        }
    }

}
