/*
 * Turns a category load failure into an UnexpectedError label that carries the error's code.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentsByCategory
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * The outcome must be a Failure holding a LoadContentsByCategory.Error, otherwise the casts throw
 * ClassCastException.
 */
internal fun ContentStoreFactory.DefaultExecutor.loadCategoryUnavailable(outcome: Outcome) {
    ((outcome as Failure).error as LoadContentsByCategory.Error).run {
        // Only UnavailableContents publishes a label; any other error returns without publishing
        // anything.
        if (this is LoadContentsByCategory.Error.UnavailableContents)
            publish(ContentStore.Label.UnexpectedError(code))
    }
}
