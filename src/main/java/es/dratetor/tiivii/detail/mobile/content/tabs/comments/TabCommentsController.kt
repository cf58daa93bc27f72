/*
 * Connects the comments tab to its parent detail screen in both directions: user actions go out as
 * events, and refreshed comment lists come back into the adapter. Edit and delete requests arrive
 * from the adapter through a channel. They are collected in the fragment's lifecycle scope and
 * dispatched as update or remove events on the parent's controller view. New text goes out through
 * the parent's sendComment. Each outgoing request shows the loader, and only updateRecyclerView
 * hides it, so it stays up until the next list arrives.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.comments

import android.view.View
import androidx.lifecycle.lifecycleScope
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarInfo
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.features.detail.view.DetailView
import es.dratetor.tiivii.detail.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class TabCommentsController(val fragment: TabCommentsFragment) {

    /**
     * The parent model's comments as they stand now, so a resume shows the comments added since.
     */
    val comments get() = fragment.parent.model?.comments?.comments
    /**
     * Unlimited capacity lets the adapter send actions without suspending, however many pile up
     * before they are collected.
     */
    val commentAction = Channel<TabCommentsAdapter.Action>(Channel.UNLIMITED)

    fun handleCommentActions() {
        // Collection is bound to the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        fragment.lifecycleScope.launch {
            commentAction.consumeAsFlow().collect {
                when (it) {
                    is TabCommentsAdapter.Action.EditComment -> {
                        fragment.parent.controllerView.dispatch(
                            DetailView.Event.UpdateComment(
                                it.comment.id,
                                it.comment.text
                            )
                        )
                        // The loader stays visible until a refreshed list reaches
                        // updateRecyclerView.
                        fragment.loaderVisibility(true)
                    }
                    is TabCommentsAdapter.Action.DeleteComment -> {
                        fragment.parent.controllerView.dispatch(
                            DetailView.Event.RemoveComment(
                                it.comment.id
                            )
                        )
                        fragment.loaderVisibility(true)
                    }
                }
            }
        }
    }

    fun onSendCommentButton(view: View) {
        fragment.hideKeyboard()
        // Empty or whitespace-only input does nothing beyond hiding the keyboard.
        if (fragment.getCommentString().isNotBlank()) {
            fragment.parent.showSnackbarInfo(
                fragment.parent.requireView(),
                fragment.requireContext().getString(R.string.sending_comment),
                true,
            )
            fragment.parent.sendComment(
                fragment.getCommentString()
            )
            // Clearing must come after sendComment, because getCommentString reads the edit text
            // directly.
            fragment.clearCommentEditText()
            // Asks the parent for a fresh comment list, which ends up in updateRecyclerView and
            // hides the loader again.
            fragment.parent.controllerView.dispatch(DetailView.Event.RefreshComments)
            fragment.loaderVisibility(true)
        }
    }

    /**
     * Hiding the loader here closes every request started by the edit, delete and send paths.
     */
    fun updateRecyclerView(comments: List<CommentModel.ViewModel.Comment>) {
        fragment.loaderVisibility(false)
        // The adapter receives its own copy of the list
        val list = ArrayList<CommentModel.ViewModel.Comment>()
        for (comment in comments) {
            list.add(comment)
        }
        fragment.adapter.update(list)
    }

}
