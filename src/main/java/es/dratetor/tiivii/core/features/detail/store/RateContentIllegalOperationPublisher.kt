/*
 * Non-suspending callback that publishes an IllegalOperationError label carrying the stored
 * message through the executor each time it is invoked.
 */
package es.dratetor.tiivii.core.features.detail.store

private class RateContentIllegalOperationPublisher(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {
    override fun invoke() {
        executor.publish(DetailStore.Label.IllegalOperationError(error = error))
    }
}
