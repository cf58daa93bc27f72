/*
 * Runs the discover catalogue screen: a list of contents with a sort button and two node pickers,
 * one for a top-level node and one for its subnodes, which filter what gets loaded. The fragment
 * binds its view to a CatalogueBinder and sends every request through a DiscoverController, which
 * calls back into the public fill, visibility and navigation methods here. Picking a node goes
 * from a button tap, through a DialogNodeFilter bottom sheet, to controller.sendLoadNode. The
 * button labels are then rebuilt from the selectors' state. The selectors are created in
 * onViewCreated, so the fill and label methods need it to have run first.
 */
package es.dratetor.tiivii.catalogue.mobile.discover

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
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogFilters
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.findStringIdByName
import es.dratetor.tiivii.catalogue.R
import es.dratetor.tiivii.catalogue.databinding.LayoutDiscoverBinding
import es.dratetor.tiivii.catalogue.mobile.catalogue_old.CatalogueAdapter
import es.dratetor.tiivii.catalogue.mobile.discover.views.DialogNodeFilter
import es.dratetor.tiivii.core.features.catalogue.binder.CatalogueBinder
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView
import es.dratetor.tiivii.core.util.LoadingModel

class DiscoverFragment : Fragment(R.layout.layout_discover) {

    internal lateinit var binding : LayoutDiscoverBinding

    private lateinit var binder : CatalogueBinder
    internal lateinit var controller : DiscoverController
    /**
     * This flag belongs to the fragment instance, not its view, so the controller's content action
     * runs once even when the view is destroyed and created again.
     */
    private var contentActionHandled = false

    lateinit var adapter : CatalogueAdapter

    /**
     * The lazy cast throws ClassCastException the first time it is read if the host activity is
     * not a MainActivity.
     */
    val mainActivity by lazy { lifecycleActivity as MainActivity }

    private lateinit var nodesSelector : DialogNodeFilter
    internal lateinit var subnodesSelector : DialogNodeFilter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutDiscoverBinding.inflate(inflater, container, false)
        // The progress bar's indeterminate drawable is an animated PNG decoded from the app
        // module's raw resources.
        binding.progressBar.indeterminateDrawable = ApngDrawable.decode(resources, es.dratetor.tiivii.app.R.raw.loading)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableKillOnBackPressed()
        // The controller and binder are created before any view exists; the binder follows the
        // activity lifecycle.
        controller = DiscoverController(this)
        val lifecycle = requireActivity().lifecycle.asMviLifecycle()
        binder = CatalogueBinder(lifecycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller's view is bound only for the view lifecycle, so model updates stop
        // reaching a destroyed view.
        binder.onBindReady(controller.view,viewLifecycleOwner.lifecycle.asMviLifecycle())
        // Order matters: the adapter takes controller.contentAction, and initNodesViews creates
        // the selectors that the fill and label methods read.
        initFiltersButton()
        initRecyclerView()
        initNodesViews()
        mainActivity.handleUserToolbarVisibility()
        if (!contentActionHandled) {
            contentActionHandled = true
            controller.handleContentAction()
        }
    }

    override fun onResume() {
        super.onResume()
        mainActivity.showPlaceholderView(false)
        mainActivity.showActionBar()
        mainActivity.showBottomNavigation()
        mainActivity.disableOnBackActionBar()
        mainActivity.handleUserModel()
        mainActivity.handleUserToolbarVisibility()
        controller.sendLogCatalogueView()
        // This runs only once the controller already holds a node tree, such as on returning to
        // the screen. It then restores the subnode, sort and labels instead of waiting for a new
        // tree.
        if (controller.isNodeTreeInitialized()){
            retrieveNodes()
        }
    }

    private fun initNodesViews(){
        nodesSelector = DialogNodeFilter(requireContext())
        subnodesSelector = DialogNodeFilter(requireContext())

        binding.buttonNode.setOnClickListener {
            // The button stays disabled until the sheet reports a selection or a dismissal, so a
            // second tap cannot open another sheet.
            binding.buttonNode.isEnabled = false
            // On selection, the selectors are rebuilt from the cached tree so the subnode list
            // matches the new root. The subnode selection is then cleared, so the subnode label
            // falls back to the first subnode. An empty sheet is refilled from the controller's
            // last lists.
            nodesSelector.openBottomActionsSheet(onSortSelected = {
                binding.buttonNode.isEnabled = true
                fillCacheNodes()
                controller.sendLoadNode(it)
                subnodesSelector.clearLastNodeSelected()
                fillNodeFiltersButton()
            }, onSortDismissed = {
                binding.buttonNode.isEnabled = true
            }, notAvailableSorts = {
                fillCacheNodesAndSubNodes()
            })
        }

        binding.buttonSubnode.setOnClickListener{
            binding.buttonSubnode.isEnabled = false
            subnodesSelector.openBottomActionsSheet(onSortSelected = {
                binding.buttonSubnode.isEnabled = true
                controller.sendLoadNode(it)
                fillSubnodeFiltersButton()
            }, onSortDismissed = {
                binding.buttonSubnode.isEnabled = true
            }, notAvailableSorts = {
                fillCacheNodesAndSubNodes()
            })
        }
        fillSubnodeFiltersButton()
    }

    private fun retrieveNodes() {
        // Only the subnode's coordinates are reloaded, and nothing is sent when they are null. The
        // labels are restored either way.
        controller.subnodeToRetrieve?.let {
            it.coordinates?.let {
                controller.sendLoadNode(it)
            }
        }
        // The sort label is left unchanged if the current model is null or has no selected sort.
        fillSort((controller.view.currentModel as CatalogueView.Model?)?.selectedSort)
        fillRetrievedFiltersButton()
    }

    private fun initRecyclerView() = with(binding.recyclerView) {
        layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts with an empty list, and taps on its contents go to
        // controller.contentAction.
        this@DiscoverFragment.adapter = CatalogueAdapter(requireContext(), mutableListOf(), controller.contentAction, mainActivity.app.styleConfig)
        binding.recyclerView.adapter = this@DiscoverFragment.adapter
        addOnScrollListener()
    }

    private fun initFiltersButton() = with(binding.buttonFilters){
        setOnClickListener{
            isEnabled = false
            // A new dialog is built on every tap from controller.availableSorts, so it always
            // lists the current sorts.
            DialogFilters(controller.availableSorts, contextView = requireContext()).openBottomActionsSheet(onSortSelected = {
                isEnabled = true
                controller.sendSort(it)
            }, onSortDismissed = {
                isEnabled = true
            })
        }
    }

    fun fillNodes(nodeTree : es.dratetor.tiivii.core.util.ViewModel.Tree<ViewModel.ContentNode>){
        nodesSelector.clearNodes()
        subnodesSelector.clearNodes()

        nodeTree.rootNodes.forEach { treeNode ->
            nodesSelector.addNode(treeNode.value,treeNode.coordinates)
            // Only the root whose first coordinate matches the last selected node's first
            // coordinate adds its children. For example, with roots [1], [2] and [3] and a last
            // selection of [2], only the children of [2] fill the subnode picker.
            if (treeNode.coordinates[0].toInt() == nodesSelector.lastNodeSelected.coordinates[0].toInt()){
                treeNode.children?.forEach {
                    subnodesSelector.addNode(it.value,it.coordinates)
                }
            }
        }
        fillSubnodeFiltersButton()
    }

    internal fun fillCacheNodes(){
        nodesSelector.clearNodes()
        subnodesSelector.clearNodes()

        // This does the same as fillNodes, but reads the controller's cached myNodeTree. That lets
        // a node pick update the subnode list without waiting for a new tree.
        controller.myNodeTree.rootNodes.forEach { treeNode ->
            nodesSelector.addNode(treeNode.value,treeNode.coordinates)
            if (treeNode.coordinates[0].toInt() == nodesSelector.lastNodeSelected.coordinates[0].toInt()){
                treeNode.children?.forEach {
                    subnodesSelector.addNode(it.value,it.coordinates)
                }
            }
        }
        fillSubnodeFiltersButton()
    }

    internal fun fillCacheNodesAndSubNodes(){
        // The controller's last lists are appended without clearing the selectors first.
        controller.lastNodes.forEach { nodesSelector.addNode(it) }
        controller.lastSubnodes.forEach { subnodesSelector.addNode(it) }
        fillSubnodeFiltersButton()
    }

    // Requests more contents once the scroll reaches the bottom
    private fun addOnScrollListener() = with(binding.nestedScroll){
        setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v != null){
                if (v.getChildAt(v.childCount - 1) != null) {
                    // The bottom is reached when the scroll offset equals the content height minus
                    // the viewport height. For example, 3000 px of content in an 1800 px view
                    // triggers only at exactly scrollY 1200.
                    if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                        (controller.view.currentModel as CatalogueView.Model?)?.let {
                            // More contents are requested only when a load state exists and is not
                            // LOADING, so a page already in flight is not requested twice.
                            if (it.areContentsLoading != null && it.areContentsLoading != LoadingModel.ViewModel.LoadState.LOADING) {
                                controller.sendLoadMoreContents()
                            }
                        }
                    }
                }
            }
        })
    }

    fun showPlaceholderError(value : Boolean){
        mainActivity.showPlaceholderView(value)
    }

    fun sendAppEvent(){
        mainActivity.app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(true))
    }

    fun fillFiltersButton(){
        if (controller.availableSorts.isNotEmpty())
            // The first available sort becomes the label, and an empty list leaves the text
            // unchanged.
            binding.buttonFilters.text = controller.availableSorts[0]
    }

    internal fun fillNodeFiltersButton(){
        binding.buttonNode.text = nodesSelector.lastNodeSelected.name
        // After a root change, the subnode label shows the first subnode, because the subnode
        // selection was just cleared.
        binding.buttonSubnode.text = subnodesSelector.firstNode.name
        handleSubnodeButtonVisibility()
    }

    internal fun fillSubnodeFiltersButton(){
        binding.buttonNode.text = nodesSelector.lastNodeSelected.name
        binding.buttonSubnode.text = subnodesSelector.lastNodeSelected.name
        handleSubnodeButtonVisibility()
    }

    private fun fillRetrievedFiltersButton(){
        // A TextView shows null as empty text, so a missing subnode to retrieve hides the subnode
        // button in the next step.
        binding.buttonNode.text = controller.nodeToRetrieve?.name
        binding.buttonSubnode.text = controller.subnodeToRetrieve?.name
        handleSubnodeButtonVisibility()
    }

    private fun handleSubnodeButtonVisibility(){
        // An empty subnode label hides the button completely rather than showing a blank one.
        if (binding.buttonSubnode.text.isEmpty()){
            binding.buttonSubnode.visibility = View.GONE
        } else {
            binding.buttonSubnode.visibility = View.VISIBLE
        }
    }

    fun handlePlaceholder(visibility : Boolean) {
        binding.placeholderResults.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun loaderVisibility(loading : Boolean){
        // Both node pickers are disabled while a load runs, so a new node cannot be requested
        // mid-load.
        binding.buttonNode.isEnabled = !loading
        binding.buttonSubnode.isEnabled = !loading
        binding.loaderIndicator.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * These getters read the selectors when called, so they need initNodesViews to have run.
     */
    val lastNodes : MutableList<DialogNodeFilter.Node> get() = nodesSelector.availableSorts

    val lastSubnodes : MutableList<DialogNodeFilter.Node> get() = subnodesSelector.availableSorts

    val lastNodeSelected : DialogNodeFilter.Node get() = nodesSelector.lastNodeSelected

    val lastSubnodeSelected : DialogNodeFilter.Node get() = subnodesSelector.lastNodeSelected

    fun fillSort(name : String?) {
        name?.let {
            // The sort name is looked up as a string resource name to get the text to show.
            binding.buttonFilters.setText(requireContext().findStringIdByName(it))
        }
    }

    fun navigateToDetail(contentId : Int){
        val action = DiscoverFragmentDirections.actionFragmentDiscoverToFragmentDetail(contentId)
        findNavController().navigate(action)
    }

    fun navigateToFullContent(contentId: Int){
        // This opens the full-content screen with a FullContentType built from the given content
        // id.
        val action = DiscoverFragmentDirections.actionFragmentDiscoverToFragmentFullContent(fullContentType = FullContentType(3, contentId))
        findNavController().navigate(action)
    }
}
