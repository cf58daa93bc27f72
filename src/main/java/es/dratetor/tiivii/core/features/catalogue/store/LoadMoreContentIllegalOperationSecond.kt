/*
 * Behaves the same as the First variant: it publishes IllegalOperationError with the message and
 * dispatches no result.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class LoadMoreContentIllegalOperationSecond(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
        private val error: String
) : () -> Unit {

    override fun invoke() {
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }
}
