/*
 * When invoked, publishes an IllegalOperationError label with the stored error text through the
 * executor.
 */
package es.dratetor.tiivii.core.features.detail.store

internal class RemoveContentFromFavoritesIllegalOperation(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val error: String,
) : () -> Unit {

    override fun invoke() {
        executor.publish(DetailStore.Label.IllegalOperationError(error))
    }
}
