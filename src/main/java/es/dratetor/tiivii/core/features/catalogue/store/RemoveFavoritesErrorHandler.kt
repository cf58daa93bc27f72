/*
 * Turns a failed favorites removal into an UnexpectedError label carrying the error's code, for
 * either unavailable favorites or a missing user session; other error kinds are ignored.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.usecase.RemoveContentFromFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private class RemoveFavoritesErrorHandler(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : () -> Unit {
  override fun invoke() {
    // Unlike the load and session handlers, nothing is dispatched here, only a label is published;
    // a non-Failure outcome or another error type makes the casts throw.
    when ((outcome as Failure).error as RemoveContentFromFavorites.Error) {
      is RemoveContentFromFavorites.Error.UnavailableFavorites -> executor.publish(
          CatalogueStore.Label.UnexpectedError((
              (outcome as Failure).error as RemoveContentFromFavorites.Error).code)
      )
      is RemoveContentFromFavorites.Error.UserSessionUnavailable -> executor.publish(
          CatalogueStore.Label.UnexpectedError((
              (outcome as Failure).error as RemoveContentFromFavorites.Error).code)
      )
      else -> {}
    }
  }
}
