/*
 * Turns a failed page load by id into a store label by publishing the error's code as an
 * unexpected-error label through the executor.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageById
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class IdLoadError(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) {
    suspend operator fun invoke() {
        // The outcome must be a Failure holding a LoadContentPageById.Error. Any other Outcome
        // makes these casts throw ClassCastException.
        when (val error = (outcome as Failure).error as LoadContentPageById.Error) {
            is LoadContentPageById.Error.UnavailableContents -> {
                executor.publish(ContentStore.Label.UnexpectedError(error.code))
            }
        }
    }
}
