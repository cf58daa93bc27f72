/*
 * Turns a failed add-to-favorites outcome into labels published through the catalogue store
 * executor. It dispatches no result, so only label listeners see the failure.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class AddContentToFavoritesErrorHandler(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
        private val outcome: Outcome,
): suspend () -> Unit {

    override suspend operator fun invoke() {
        // Both casts throw ClassCastException unless outcome is a Failure carrying an
        // AddContentToFavorites.Error, so callers must check that first.
        val error = (outcome as Failure).error as AddContentToFavorites.Error

        when (error) {
            is AddContentToFavorites.Error.ContentAlreadyFavorited -> {
                // Content already favorited, do nothing
            }
            is AddContentToFavorites.Error.UnavailableFavorites -> {
                executor.publish(CatalogueStore.Label.UnexpectedError(error.code))
            }
            is AddContentToFavorites.Error.UserSessionUnavailable -> {
                executor.publish(CatalogueStore.Label.UnexpectedError(error.code))
            }
        }
    }
}
