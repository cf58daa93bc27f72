/*
 * Turns a failed category page load into a store label by publishing the error's code as an
 * unexpected-error label through the executor.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageByCategory
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class CategoryLoadError(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) {
    suspend operator fun invoke() {
        // The outcome must be a Failure holding a LoadContentPageByCategory.Error. Any other
        // Outcome makes these casts throw ClassCastException.
        when (val error = (outcome as Failure).error as LoadContentPageByCategory.Error) {
            is LoadContentPageByCategory.Error.UnavailableContents -> {
                executor.publish(ContentStore.Label.UnexpectedError(error.code))
            }
        }
    }
}
