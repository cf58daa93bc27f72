/*
 * Reports an expired session: it dispatches ErrorLoadingContent to the executor first, then
 * publishes the UserSessionExpired label.
 */
package es.dratetor.tiivii.core.features.catalogue.store

private class SessionExpiredHandler(
    private val executor: CatalogueStoreFactory.DefaultExecutor
) : () -> Unit {
  override fun invoke() {
    executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
    executor.publish(CatalogueStore.Label.UserSessionExpired)
  }
}
