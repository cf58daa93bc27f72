/*
 * Turns a participant filter failure into an UnexpectedError label that carries the error's code.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForParticipant
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * The outcome must be a Failure holding a FilterContentsForParticipant.Error, otherwise the casts
 * throw ClassCastException.
 */
internal fun ContentStoreFactory.DefaultExecutor.filterParticipantUnavailable(outcome: Outcome) {
    ((outcome as Failure).error as FilterContentsForParticipant.Error).run {
        // Only FilterUnavailable publishes a label; any other error returns without publishing
        // anything.
        if (this is FilterContentsForParticipant.Error.FilterUnavailable)
            publish(ContentStore.Label.UnexpectedError(code))
    }
}
