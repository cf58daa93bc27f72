/*
 * Dispatches the ErrorLoadingContent result and then publishes RequestTimedOut. It matches the
 * session-expired handler but uses the timeout label.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class FilterContentsTimeout(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
): suspend () -> Unit {

    override suspend fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
        executor.publish(label = CatalogueStore.Label.RequestTimedOut)
    }
}
