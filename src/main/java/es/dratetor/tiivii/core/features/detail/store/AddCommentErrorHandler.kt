/*
 * Maps a failed add-comment outcome to an UnexpectedError label with the error's code, published
 * through the detail store executor.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.usecase.AddComment
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

class AddCommentErrorHandler(private val executor: DetailStoreFactory.DefaultExecutor, private val outcome: Outcome) : (suspend () -> Unit) {
  override suspend fun invoke() {
    // Both casts throw unless outcome is a Failure holding an AddComment.Error.
    when (val error = ((outcome as Failure).error as AddComment.Error)) {
      is AddComment.Error.CommentError -> executor.publish(DetailStore.Label.UnexpectedError(error.code))
    }
  }
}
