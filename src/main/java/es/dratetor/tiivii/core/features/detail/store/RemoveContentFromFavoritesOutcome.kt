/*
 * Maps a failed favorites-removal outcome to a label published through the executor, reporting
 * only unavailable-favorites and missing-session errors as UnexpectedError with their code.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.usecase.RemoveContentFromFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class RemoveContentFromFavoritesOutcome(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>,
) {
    suspend fun run() {
        // Requires a Failure holding a RemoveContentFromFavorites.Error; anything else throws
        // ClassCastException here.
        val error = (outcome as Failure<*>).error as RemoveContentFromFavorites.Error

        when (error) {
            is RemoveContentFromFavorites.Error.UnavailableFavorites, is RemoveContentFromFavorites.Error.UserSessionUnavailable -> executor.publish(
                DetailStore.Label.UnexpectedError(error.code)
            )
            else -> Unit
        }
    }
}
