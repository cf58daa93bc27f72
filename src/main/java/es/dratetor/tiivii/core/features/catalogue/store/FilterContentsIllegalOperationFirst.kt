/*
 * Publishes an IllegalOperationError label with the given message when run, without dispatching
 * any state change.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class FilterContentsIllegalOperationFirst(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {

    override fun invoke() {
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }
}
