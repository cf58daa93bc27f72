/*
 * Maps a failed rating outcome to an UnexpectedError label on the executor, carrying the error's
 * code; other RateContent errors publish nothing.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.usecase.RateContent
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private class RateContentErrorPublisher(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Throws ClassCastException unless outcome is a Failure holding a RateContent.Error.
        val error = (outcome as Failure).error as RateContent.Error
        if (error is RateContent.Error.RatingError) {
            executor.publish(label = DetailStore.Label.UnexpectedError(error = error.code))
        }
    }
}
