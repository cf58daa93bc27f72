/*
 * Turns a failed content-filter outcome into a store result plus a label. It dispatches
 * ErrorLoadingContent first, then publishes UnexpectedError with the error's code.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.features.catalogue.usecase.FilterContents
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class FilterContentsErrorHandler(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
        private val outcome: Outcome,
): suspend () -> Unit {

    override suspend operator fun invoke() {
        // Throws ClassCastException unless outcome is a Failure holding a FilterContents.Error.
        val error = (outcome as Failure).error as FilterContents.Error

        when (error) {
            is FilterContents.Error.SearchUnavailable -> {
                executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
                executor.publish(CatalogueStore.Label.UnexpectedError(error.code))
            }
        }
    }
}
