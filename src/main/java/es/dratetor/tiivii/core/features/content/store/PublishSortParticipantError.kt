/*
 * Maps a failed SortContentForParticipant outcome to an UnexpectedError label that carries the
 * error's code.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.SortContentForParticipant
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private suspend fun ContentStoreFactory.DefaultExecutor.publishSortParticipantError(outcome: Outcome) {
    // Both casts throw ClassCastException unless the caller passes a Failure whose error is a
    // SortContentForParticipant.Error.
    val error = (outcome as Failure<*>).error as SortContentForParticipant.Error
    when (error) {
        is SortContentForParticipant.Error.SortUnavailable ->
            publish(ContentStore.Label.UnexpectedError(error.code))
    }
}
