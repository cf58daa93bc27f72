/*
 * Handles a timeout while loading a node: it dispatches ErrorLoadingNodes, then publishes
 * RequestTimedOut.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class LoadNodeTimedOut(
    private val executor: CatalogueStoreFactory.DefaultExecutor
) {

    suspend operator fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
        executor.publish(CatalogueStore.Label.RequestTimedOut)
    }

}
