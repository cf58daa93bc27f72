/*
 * Turns a failed SortContentForId outcome into an UnexpectedError label carrying the error's code.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.SortContentForId
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private suspend fun ContentStoreFactory.DefaultExecutor.publishSortContentForIdError(outcome: Outcome) {
    // The caller must pass a Failure holding a SortContentForId.Error, or either cast throws
    // ClassCastException.
    val error = (outcome as Failure<*>).error as SortContentForId.Error
    when (error) {
        is SortContentForId.Error.SortUnavailable ->
            publish(ContentStore.Label.UnexpectedError(error.code))
    }
}
