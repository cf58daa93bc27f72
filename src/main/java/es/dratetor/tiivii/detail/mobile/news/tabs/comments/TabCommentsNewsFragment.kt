/*
 * Shows the comments tab of a news detail screen nested inside a DetailNewsFragment, reading that
 * parent's model, login state and user data. View setup starts a TabCommentsNewsController, which
 * handles actions and sending, and builds the RecyclerView adapter from the parent's current
 * comments. Each resume rebuilds the adapter and shows the send form only to logged-in users. The
 * parent can push new comments through refreshCommentsRecycler.
 */
package es.dratetor.tiivii.detail.mobile.news.tabs.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.LayoutTabCommentsBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.comments.TabCommentsAdapter
import es.dratetor.tiivii.detail.mobile.news.DetailNewsFragment

class TabCommentsNewsFragment :
    Fragment(R.layout.layout_tab_comments) {
    private lateinit var binding: LayoutTabCommentsBinding
    /**
     * Fails on first use unless the parent fragment is a DetailNewsFragment.
     */
    val parent: DetailNewsFragment by lazy { parentFragment as DetailNewsFragment }
    private val controller by lazy { TabCommentsNewsController(this) }
    lateinit var adapter: TabCommentsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutTabCommentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller.handleCommentActions()
        initRecyclerView()
        binding.buttonSendComment.setOnClickListener {
            controller.onSendCommentButton(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated has built the adapter before the first resume, so this rebuild runs on
        // every resume and reloads the parent's current comments.
        if (::adapter.isInitialized) {
            initRecyclerView()
        }
        handleSendCommentVisibility()
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.hasNestedScrollingParent()
        // Each new adapter starts empty and is filled from controller.comments; a null model or a
        // null list leaves it empty.
        adapter =
            TabCommentsAdapter(
                requireContext(),
                mutableListOf(),
                getUsername(),
                controller.commentAction
            )
        binding.recyclerView.adapter = adapter
        controller.comments?.let {
            controller.updateRecyclerView(it)
        }
    }

    private fun handleSendCommentVisibility() {
        binding.constraintSendComment.visibility =
            if (parent.isLoggedIn()) View.VISIBLE else View.GONE
    }

    val commentString: String
        get() = binding.editTextComment.text?.toString().orEmpty()

    fun clearCommentEditText() {
        binding.editTextComment.setText("")
    }

    private fun getUsername(): String {
        var username = ""
        // The username is set only if getUserModel calls back before it returns; otherwise the
        // adapter receives an empty string.
        parent.mainActivity.getUserModel {
            username = it.username.orEmpty()
        }
        return username
    }

    fun refreshCommentsRecycler(comments: List<CommentModel.ViewModel.Comment>) {
        // Updates that arrive before the adapter exists are skipped; the adapter is filled from
        // the parent's comments when it is built.
        if (::adapter.isInitialized) {
            controller.updateRecyclerView(comments)
        }
    }
}
