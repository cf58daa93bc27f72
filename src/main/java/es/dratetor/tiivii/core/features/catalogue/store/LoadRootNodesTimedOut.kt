/*
 * Handles a timeout while loading the root nodes: it dispatches ErrorLoadingNodes, then publishes
 * the RequestTimedOut label.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class LoadRootNodesTimedOut(
    private val executor: CatalogueStoreFactory.DefaultExecutor
) {

    suspend operator fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
        executor.publish(CatalogueStore.Label.RequestTimedOut)
    }

}
