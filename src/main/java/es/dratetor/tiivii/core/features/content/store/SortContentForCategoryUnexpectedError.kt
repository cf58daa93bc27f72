/*
 * Maps a failed SortContentForCategory outcome to an UnexpectedError label that carries the
 * error's code.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.SortContentForCategory
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class SortContentForCategoryUnexpectedError(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {

    suspend operator fun invoke() {
        // The outcome must be a Failure holding a SortContentForCategory.Error, or either cast
        // throws ClassCastException.
        val error: SortContentForCategory.Error =
            (outcome as Failure).error as SortContentForCategory.Error

        // Only SortUnavailable is reported, and every other error variant leaves the store without
        // a label.
        if (error is SortContentForCategory.Error.SortUnavailable) {
            executor.publish(
                ContentStore.Label.UnexpectedError(error.code)
            )
        }
    }

}
