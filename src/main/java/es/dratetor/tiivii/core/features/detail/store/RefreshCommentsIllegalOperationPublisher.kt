/*
 * Non-suspending callback that publishes an IllegalOperationError label with the stored message
 * each time it is invoked.
 */
package es.dratetor.tiivii.core.features.detail.store

private class RefreshCommentsIllegalOperationPublisher(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {
    override fun invoke() {
        executor.publish(label = DetailStore.Label.IllegalOperationError(error = error))
    }
}
