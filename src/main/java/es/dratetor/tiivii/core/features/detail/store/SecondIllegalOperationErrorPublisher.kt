/*
 * Non-suspending callback with the same behaviour as IllegalOperationErrorPublisher: each call
 * publishes the stored message as an IllegalOperationError label.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.IllegalOperationError
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.DefaultExecutor

internal class SecondIllegalOperationErrorPublisher(
    private val executor: DefaultExecutor,
    private val error: String
) : () -> Unit {
    override fun invoke() {
        executor.publish(IllegalOperationError(error))
    }
}
