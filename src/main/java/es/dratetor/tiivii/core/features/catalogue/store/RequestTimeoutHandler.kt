/*
 * When invoked, dispatches the ErrorLoadingContent result and then publishes the RequestTimedOut
 * label, in that order, through the executor.
 */
package es.dratetor.tiivii.core.features.catalogue.store

private class RequestTimeoutHandler(
    private val executor: CatalogueStoreFactory.DefaultExecutor
) : () -> Unit {
  override fun invoke() {
    executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
    executor.publish(CatalogueStore.Label.RequestTimedOut)
  }
}
