/*
 * Handles an expired session while loading a node: it dispatches ErrorLoadingNodes, then publishes
 * UserSessionExpired.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class LoadNodeSessionExpired(
    private val executor: CatalogueStoreFactory.DefaultExecutor
) {

    suspend operator fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
        executor.publish(CatalogueStore.Label.UserSessionExpired)
    }

}
