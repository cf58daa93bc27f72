/*
 * Shows the related-content tab of a detail screen as a vertical list. Each setup builds a new
 * adapter that sends item actions into the controller's channel and uses the parent activity's
 * style config. It then fills the adapter from the parent's current model. The enclosing
 * DetailFragment can also push lists later through refreshRelatedContentRecycler.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.related

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.detail.databinding.LayoutTabContentListBinding
import es.dratetor.tiivii.detail.mobile.content.DetailFragment

class TabRelatedFragment :
    Fragment(es.dratetor.tiivii.detail.R.layout.layout_tab_content_list) {

    private lateinit var binding: LayoutTabContentListBinding
    /**
     * Throws ClassCastException on first access if the enclosing fragment is not a DetailFragment.
     * Being lazy, the cast runs only once the fragment is attached.
     */
    val parent by lazy { parentFragment as DetailFragment }
    private val controller: TabRelatedController by lazy { TabRelatedController(this) }
    /**
     * Also serves as a marker of the first setup, checked with isInitialized in onResume and
     * refreshRelatedContentRecycler.
     */
    lateinit var adapter: TabRelatedAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses false for attachToParent because the fragment manager adds the returned root to the
        // container itself.
        binding = LayoutTabContentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        controller.handleContentAction()
    }

    override fun onResume() {
        super.onResume()

        // Each resume after the first setup builds a fresh adapter and reloads the current related
        // list.
        if (::adapter.isInitialized) {
            initRecyclerView()
        }
        // Checked on every resume, so the onboarding for this tab can show again each time it is
        // enabled.
        if (parent.isOnBoardEnabled()) {
            parent.showOnBoardRelated()
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.hasNestedScrollingParent()

        // The adapter starts with an empty list and is filled in the step below.
        adapter =
            TabRelatedAdapter(
                requireContext(),
                ArrayList(),
                controller.contentAction,
                parent.mainActivity.app.styleConfig
            )

        binding.recyclerView.adapter = adapter

        // If the parent has no model yet, the list stays empty until refreshRelatedContentRecycler
        // delivers one.
        controller.relatedContent?.let {
            controller.updateRecyclerView(it)
        }

    }

    fun refreshRelatedContentRecycler(contentList: List<RelatedContentModel.ViewModel.RelatedContent>) {
        // Lists that arrive before the view is set up are dropped; setup then loads the current
        // list instead.
        if (::adapter.isInitialized) {
            controller.updateRecyclerView(contentList)
        }
    }

}
