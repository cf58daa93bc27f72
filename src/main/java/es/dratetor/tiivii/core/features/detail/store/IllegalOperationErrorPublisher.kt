/*
 * Plain () -> Unit callback that, on every invocation, publishes the stored message as an
 * IllegalOperationError label through the executor.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.IllegalOperationError
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.DefaultExecutor

internal class IllegalOperationErrorPublisher(
    private val executor: DefaultExecutor,
    private val error: String
) : () -> Unit {
    override fun invoke() {
        executor.publish(IllegalOperationError(error))
    }
}
