/*
 * Turns a failed favorites-removal outcome into an UnexpectedError label that carries the error
 * code, and publishes it through the executor.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.core.usecase.RemoveContentFromFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class PublishRemovalError(
    private val executor: HomeStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {

    suspend operator fun invoke() {
        // Both casts throw ClassCastException unless the outcome is a Failure holding a
        // RemoveContentFromFavorites error.
        val error = (outcome as Failure).error as RemoveContentFromFavorites.Error

        when (error) {
            is RemoveContentFromFavorites.Error.UnavailableFavorites -> {

                executor.publish(HomeStore.Label.UnexpectedError(error.code))

            }
            is RemoveContentFromFavorites.Error.UserSessionUnavailable -> {

                executor.publish(HomeStore.Label.UnexpectedError(error.code))

            }
        }
    }

}
