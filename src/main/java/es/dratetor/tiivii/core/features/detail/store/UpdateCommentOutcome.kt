/*
 * Maps a failed comment update to a label through the executor, publishing UnexpectedError with
 * the code only for CommentError.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.usecase.UpdateComment
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class UpdateCommentOutcome(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>,
) {

    suspend fun run() {
        // Requires a Failure holding an UpdateComment.Error, else ClassCastException; other kinds
        // publish nothing.
        when (val error = (outcome as Failure<*>).error as UpdateComment.Error) {
            is UpdateComment.Error.CommentError -> executor.publish(
                DetailStore.Label.UnexpectedError(error.code)
            )
            else -> Unit
        }
    }
}
