/*
 * Dispatches the ErrorLoadingContent result first, then publishes the UserSessionExpired label, so
 * the result always goes out before the label.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class FilterContentsSessionExpired(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
): suspend () -> Unit {

    override suspend fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
        executor.publish(label = CatalogueStore.Label.UserSessionExpired)
    }
}
