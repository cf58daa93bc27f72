/*
 * Reports an expired session during a stats reload with two steps: the error result first, then
 * the label.
 */
package es.dratetor.tiivii.user.profile.store

import kotlin.Unit

private class ReloadUserStatsSessionExpiredLambda(
    private val executor: UserStoreFactory.DefaultExecutor,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Dispatching first means ErrorLoadingUserStats reaches the store before
        // UserSessionExpired is published.
        executor.dispatch(UserStoreFactory.Result.ErrorLoadingUserStats)
        executor.publish(UserStore.Label.UserSessionExpired)
    }
}
