/*
 * Shows the comments tab nested inside a DetailFragment. It inflates the layout, builds an adapter
 * on view creation and again on each resume, and fills the adapter with the parent model's
 * comments through the controller. The controller reaches back into this fragment for the adapter,
 * the loader and the comment input. The parent is found by casting parentFragment, so this
 * fragment only works when nested in a DetailFragment. The send bar is visible only while the
 * parent reports a logged-in user.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.LayoutTabCommentsBinding
import es.dratetor.tiivii.detail.mobile.content.DetailFragment

class TabCommentsFragment : Fragment(R.layout.layout_tab_comments) {

    private lateinit var binding: LayoutTabCommentsBinding
    lateinit var adapter: TabCommentsAdapter
    /**
     * Lazy, so the controller is first built in onViewCreated, once the binding exists.
     */
    private val controller by lazy { TabCommentsController(this) }
    /**
     * The cast throws ClassCastException if the parent fragment is not a DetailFragment.
     */
    val parent by lazy { parentFragment as DetailFragment }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutTabCommentsBinding.inflate(inflater, container, false)
        // Replaces the progress bar's spinner with an animated APNG decoded from a raw resource.
        binding.progressBar.indeterminateDrawable =
            ApngDrawable.decode(resources, es.dratetor.tiivii.app.R.raw.loading)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        controller.handleCommentActions()
        initRecyclerView()
        binding.buttonSendComment.setOnClickListener { controller.onSendCommentButton(it) }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding the adapter on resume picks up comments the parent model gained while the tab
        // was paused.
        if (this::adapter.isInitialized) {
            initRecyclerView()
        }
        handleSendCommentVisibility()
        with(parent) {
            if (isOnBoardEnabled()) {
                showOnBoardComments()
            }
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.hasNestedScrollingParent()

        val username = getUsername()

        // The adapter starts empty and is given the controller's channel for reporting edit and
        // delete actions.
        adapter = TabCommentsAdapter(requireContext(), mutableListOf(), username, controller.commentAction)
        binding.recyclerView.adapter = adapter
        // When the parent model has no comments (null), the new adapter stays empty.
        controller.comments?.let(controller::updateRecyclerView)
    }

    fun loaderVisibility(visible: Boolean) {
        binding.loaderIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun handleSendCommentVisibility() {
        binding.constraintSendComment.visibility = if (parent.isLoggedIn()) View.VISIBLE else View.GONE
    }

    /**
     * Lists that arrive before the adapter exists are ignored; the next initRecyclerView loads
     * them from the parent model instead.
     */
    fun refreshCommentsRecycler(comments: List<CommentModel.ViewModel.Comment>) {
        if (this::adapter.isInitialized) {
            controller.updateRecyclerView(comments)
        }
    }

    /**
     * A null text buffer reads as the empty string.
     */
    fun getCommentString() = binding.editTextComment.text?.toString() ?: ""

    fun clearCommentEditText() = binding.editTextComment.setText("")

    /**
     * Returns the empty string unless the getUserModel callback has already run by the time this
     * method returns, or the model has no username.
     */
    private fun getUsername(): String {
        var userName = ""
        parent.mainActivity.getUserModel { model ->
            userName = model.username ?: ""
        }
        return userName
    }

}
