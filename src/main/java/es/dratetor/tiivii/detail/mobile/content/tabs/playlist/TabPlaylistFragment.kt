/*
 * Shows a serial's playlist in a RecyclerView as one tab of the parent DetailFragment.
 * onCreateView inflates the binding. onViewCreated builds the adapter and starts the controller's
 * collection of actions, and onResume builds a fresh adapter again. Contents come from the last
 * list given to refreshPlaylistRecycler, or else from the controller's playlist, which is read
 * from the parent model.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.LayoutTabContentListBinding
import es.dratetor.tiivii.detail.mobile.content.DetailFragment

class TabPlaylistFragment : Fragment(R.layout.layout_tab_content_list) {
    private lateinit var binding: LayoutTabContentListBinding
    lateinit var adapter: TabPlaylistAdapter
    private var lastContentList: List<SerialContentModel.ViewModel.SerialContent>? = null
    val parent: DetailFragment by lazy {
        // The cast throws if the parent fragment is not a DetailFragment.
        parentFragment as DetailFragment
    }

    private val controller by lazy {
        TabPlaylistController(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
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

        // onViewCreated sets the adapter before the first resume, so every resume, including the
        // first, replaces the adapter and loads the contents again.
        if (::adapter.isInitialized) {
            initRecyclerView()
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.hasNestedScrollingParent()

        // The adapter starts empty, sends its clicks into the controller's channel, and uses the
        // app's style config.
        adapter = TabPlaylistAdapter(
            requireContext(),
            mutableListOf(),
            controller.contentAction,
            parent.mainActivity.app.styleConfig
        )

        binding.recyclerView.adapter = adapter

        // A list pushed by refreshPlaylistRecycler takes priority over the parent model's
        // playlist, so a refreshed list is kept when the adapter is rebuilt on resume.
        val refreshed = lastContentList
        if (refreshed != null) {
            controller.updateRecyclerView(refreshed)
        } else {
            controller.playlist?.let { playlist ->
                controller.updateRecyclerView(playlist)
            }
        }
    }

    fun refreshPlaylistRecycler(contentList: List<SerialContentModel.ViewModel.SerialContent>) {
        // A refresh that arrives before any adapter exists is neither shown nor stored, so
        // initRecyclerView falls back to the model's playlist.
        if (::adapter.isInitialized) {
            lastContentList = contentList
            controller.updateRecyclerView(contentList)
        }
    }
}
