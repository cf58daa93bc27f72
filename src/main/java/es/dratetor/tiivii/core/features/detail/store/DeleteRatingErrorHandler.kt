/*
 * Maps a failed delete-rating outcome to an UnexpectedError label with the error's code, published
 * through the detail store executor.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.usecase.DeleteRating
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

class DeleteRatingErrorHandler(private val executor: DetailStoreFactory.DefaultExecutor, private val outcome: Outcome) : (suspend () -> Unit) {
  override suspend fun invoke() {
    // Both casts throw unless outcome is a Failure holding a DeleteRating.Error.
    when (val error = ((outcome as Failure).error as DeleteRating.Error)) {
      is DeleteRating.Error.RatingError -> executor.publish(DetailStore.Label.UnexpectedError(error.code))
    }
  }
}
