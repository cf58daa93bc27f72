/*
 * Callback that marks node loading as failed in the store, then publishes the given message as an
 * illegal-operation label.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class ReloadNodeErrorAction(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val error: String
) :
    () -> Unit {
    override fun invoke() {
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
        executor.publish(CatalogueStore.Label.IllegalOperationError(error))
    }
}
