/*
 * Suspend () -> Unit callback; each invocation publishes the RequestTimedOut label through the
 * executor and dispatches no result.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.RequestTimedOut
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.DefaultExecutor

internal class RequestTimedOutPublisher(private val executor: DefaultExecutor) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.publish(RequestTimedOut)
    }
}
