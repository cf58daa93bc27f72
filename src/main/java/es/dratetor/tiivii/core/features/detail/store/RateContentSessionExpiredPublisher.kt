/*
 * Suspending callback that publishes the UserSessionExpired label through the executor on every
 * invocation.
 */
package es.dratetor.tiivii.core.features.detail.store

private class RateContentSessionExpiredPublisher(
    private val executor: DetailStoreFactory.DefaultExecutor
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.publish(label = DetailStore.Label.UserSessionExpired)
    }
}
