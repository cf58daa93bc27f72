/*
 * Maps a failed comment-refresh outcome to an UnexpectedError label carrying the error's code;
 * only UnavailableComments is published, and other RefreshComments errors are dropped.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.usecase.RefreshComments
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private class RefreshCommentsErrorPublisher(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Throws ClassCastException unless outcome is a Failure holding a RefreshComments.Error.
        val error = (outcome as Failure).error as RefreshComments.Error
        if (error is RefreshComments.Error.UnavailableComments) {
            executor.publish(label = DetailStore.Label.UnexpectedError(error = error.code))
        }
    }
}
