/*
 * Maps a failed comment-removal outcome to an UnexpectedError label carrying the error's code;
 * only CommentError is published, and other RemoveComment errors are dropped.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.usecase.RemoveComment
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private class RemoveCommentErrorPublisher(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Throws ClassCastException unless outcome is a Failure holding a RemoveComment.Error.
        val error = (outcome as Failure).error as RemoveComment.Error
        if (error is RemoveComment.Error.CommentError) {
            executor.publish(label = DetailStore.Label.UnexpectedError(error = error.code))
        }
    }
}
