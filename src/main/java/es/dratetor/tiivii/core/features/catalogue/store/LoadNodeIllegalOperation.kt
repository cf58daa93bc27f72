/*
 * Reports an illegal operation while loading nodes: it dispatches ErrorLoadingNodes, then
 * publishes IllegalOperationError with the given error text.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class LoadNodeIllegalOperation(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val error: String
) {

    operator fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }

}
