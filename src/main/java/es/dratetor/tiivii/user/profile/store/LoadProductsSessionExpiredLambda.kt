/*
 * Publishes UserSessionExpired through the executor when invoked, and dispatches no result.
 */
package es.dratetor.tiivii.user.profile.store

import kotlin.Unit

private class LoadProductsSessionExpiredLambda(
    private val executor: UserStoreFactory.DefaultExecutor,
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.publish(UserStore.Label.UserSessionExpired)
    }
}
