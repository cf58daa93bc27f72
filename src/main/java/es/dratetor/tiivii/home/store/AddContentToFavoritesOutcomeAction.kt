/*
 * Maps a failed add-to-favorites outcome to a store label: UnavailableFavorites and
 * UserSessionUnavailable each publish UnexpectedError with the error's code, and every other
 * error, such as ContentAlreadyFavorited, publishes nothing.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class AddContentToFavoritesOutcomeAction(
    private val executor: HomeStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Only a Failure holding an AddContentToFavorites.Error is accepted; anything else makes a
        // cast throw ClassCastException.
        val error = (outcome as Failure).error as AddContentToFavorites.Error
        if (error is AddContentToFavorites.Error.UnavailableFavorites) {
            executor.publish(HomeStore.Label.UnexpectedError(error.code))
        } else if (error !is AddContentToFavorites.Error.ContentAlreadyFavorited &&
            error is AddContentToFavorites.Error.UserSessionUnavailable
        ) {
            executor.publish(HomeStore.Label.UnexpectedError(error.code))
        }
    }
}
