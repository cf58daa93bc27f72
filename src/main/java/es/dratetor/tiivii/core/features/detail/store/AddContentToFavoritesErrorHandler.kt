/*
 * Maps a failed add-to-favorites outcome to a label published through the detail store executor;
 * all three error variants collapse into the same UnexpectedError, which carries the variant's
 * code.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

class AddContentToFavoritesErrorHandler(private val executor: DetailStoreFactory.DefaultExecutor, private val outcome: Outcome) : (suspend () -> Unit) {
  override suspend fun invoke() {
    // Both casts throw unless outcome is a Failure whose error is an AddContentToFavorites.Error.
    when (val error = ((outcome as Failure).error as AddContentToFavorites.Error)) {
      is AddContentToFavorites.Error.ContentAlreadyFavorited -> executor.publish(DetailStore.Label.UnexpectedError(error.code))
      is AddContentToFavorites.Error.UnavailableFavorites -> executor.publish(DetailStore.Label.UnexpectedError(error.code))
      is AddContentToFavorites.Error.UserSessionUnavailable -> executor.publish(DetailStore.Label.UnexpectedError(error.code))
    }
  }
}
