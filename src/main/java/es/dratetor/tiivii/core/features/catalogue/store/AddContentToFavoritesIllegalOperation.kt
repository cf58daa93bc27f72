/*
 * Publishes an IllegalOperationError label carrying the given message when run, and changes no
 * store state.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class AddContentToFavoritesIllegalOperation(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {

    override fun invoke() {
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }
}
