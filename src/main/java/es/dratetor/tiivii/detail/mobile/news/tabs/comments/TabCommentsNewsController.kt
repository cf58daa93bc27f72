/*
 * Connects the news comments tab to its parent detail screen. The adapter sends edit and delete
 * actions through commentAction, and these become UpdateComment and RemoveComment events on the
 * parent's controllerView. The send button checks the typed text, sends it through the parent and
 * then asks for a refresh. All comment data is read from the parent's model, so nothing is cached
 * here.
 */
package es.dratetor.tiivii.detail.mobile.news.tabs.comments

import androidx.lifecycle.lifecycleScope

import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarInfo
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.features.detail.view.DetailView
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.mobile.content.tabs.comments.TabCommentsAdapter

import android.view.View

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class TabCommentsNewsController(private val fragment: TabCommentsNewsFragment) {

    /**
     * With UNLIMITED capacity the adapter can send without suspending, and actions wait in the
     * buffer until the collector reads them.
     */
    val commentAction = Channel<TabCommentsAdapter.Action>(Channel.UNLIMITED)

    /**
     * The parent model's comments as they stand now, so a resume shows the comments added since.
     */
    val comments get() = fragment.parent.model?.comments?.comments

    fun handleCommentActions() {
        // The collector runs in the fragment's lifecycleScope, so it stops when the fragment is
        // destroyed.
        fragment.lifecycleScope.launch {
            commentAction.consumeAsFlow().collect {
                when (it) {
                    is TabCommentsAdapter.Action.EditComment -> {
                        fragment.parent.controllerView.dispatch(
                            DetailView.Event.UpdateComment(it.comment.id, it.comment.text)
                        )
                    }
                    is TabCommentsAdapter.Action.DeleteComment -> {
                        fragment.parent.controllerView.dispatch(
                            DetailView.Event.RemoveComment(it.comment.id)
                        )
                    }
                }
            }
        }
    }

    fun onSendCommentButton(view: View) {
        fragment.hideKeyboard()
        val commentString = fragment.commentString
        // Blank or whitespace-only text is dropped without a message, and only the keyboard is
        // hidden.
        if (commentString.isNotBlank()) {
            fragment.parent.showSnackbarInfo(
                fragment.parent.requireView(),
                fragment.requireContext().getString(R.string.sending_comment),
                true
            )
            // Reads the field again rather than using commentString. The field is cleared only on
            // the next line, so both hold the same text.
            fragment.parent.sendComment(fragment.commentString)
            fragment.clearCommentEditText()
            // The refresh is dispatched right after the send call and does not wait for the send
            // to finish.
            fragment.parent.controllerView.dispatch(
                DetailView.Event.RefreshComments
            )
        }
    }

    fun updateRecyclerView(it: List<CommentModel.ViewModel.Comment>) {
        fragment.adapter.update(it.toMutableList())
    }

}
