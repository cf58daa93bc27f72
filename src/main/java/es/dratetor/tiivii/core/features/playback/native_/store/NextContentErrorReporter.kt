/*
 * Turns a failed next-content outcome into a store label by casting the error to
 * GetNextContent.Error. An unavailable-content error is then published through the executor with
 * its code.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

import es.dratetor.tiivii.core.features.playback.native_.usecase.GetNextContent
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private class NextContentErrorReporter(
    private val executor: PlaybackStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, GetNextContent.Error>,
) {
    suspend fun report() {
        // Callers must pass a Failure, because this cast requires it.
        with(outcome as Failure<*>) {
            when (val error = error as GetNextContent.Error) {
                is GetNextContent.Error.NextContentUnavailable ->
                    executor.publish(PlaybackStore.Label.UnexpectedError(error.code))
            }
        }
    }
}
