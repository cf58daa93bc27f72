/*
 * Publishes an IllegalOperationError label with the given message as a plain, non-suspending
 * function.
 */
package es.dratetor.tiivii.core.features.content.store

internal class SortContentIllegalOperation(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {

    override fun invoke() {
        executor.publish(ContentStore.Label.IllegalOperationError(error))
    }
}
