/*
 * Turns a failed nested-content load into store effects: three known error kinds dispatch
 * ErrorLoadingContent and then publish an UnexpectedError label with the error's code, while any
 * other kind does nothing.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.features.catalogue.usecase.LoadNestedContent
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private class LoadNestedContentErrorHandler(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : () -> Unit {
  override fun invoke() {
    // The outcome must be a Failure holding a LoadNestedContent.Error, or these casts throw
    // ClassCastException.
    when((outcome as Failure).error as LoadNestedContent.Error) {
      LoadNestedContent.Error.ContentNotSerialized,
      LoadNestedContent.Error.InvalidCoordinates,
      is LoadNestedContent.Error.UnavailableContents -> {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
        executor.publish(CatalogueStore.Label.UnexpectedError(
            ((outcome as Failure).error as LoadNestedContent.Error).code)
        )
      }
      else -> {}
    }
  }
}
