/*
 * Does the same as the First variant: it publishes IllegalOperationError with the given message
 * and dispatches nothing.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class FilterContentsIllegalOperationSecond(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {

    override fun invoke() {
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }
}
