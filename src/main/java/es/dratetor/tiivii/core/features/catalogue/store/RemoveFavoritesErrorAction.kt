/*
 * Callback that publishes the given message as an illegal-operation label; it dispatches no store
 * result.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class RemoveFavoritesErrorAction(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val error: String
) :
    () -> Unit {
    override fun invoke() {
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }
}
