/*
 * Handles a timeout while loading more content: it dispatches ErrorLoadingContent, then publishes
 * the RequestTimedOut label.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class LoadMoreContentTimedOut(
    private val executor: CatalogueStoreFactory.DefaultExecutor
) {

    suspend operator fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
        executor.publish(CatalogueStore.Label.RequestTimedOut)
    }

}
