/*
 * Publishes an IllegalOperationError label carrying the given message when run. It dispatches no
 * result, so state stays unchanged.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class LoadMoreContentIllegalOperationFirst(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
        private val error: String
) : () -> Unit {

    override fun invoke() {
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }
}
