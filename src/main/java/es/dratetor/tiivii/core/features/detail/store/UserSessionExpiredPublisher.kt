/*
 * Suspend () -> Unit callback holding only the executor; each invocation publishes the
 * UserSessionExpired label and dispatches nothing.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.UserSessionExpired
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.DefaultExecutor

internal class UserSessionExpiredPublisher(
    private val executor: DefaultExecutor
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.publish(UserSessionExpired)
    }
}
