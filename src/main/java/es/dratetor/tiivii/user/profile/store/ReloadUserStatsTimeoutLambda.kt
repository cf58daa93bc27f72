/*
 * Reports a timed-out stats reload with two steps: the error result first, then the label.
 */
package es.dratetor.tiivii.user.profile.store

import kotlin.Unit

private class ReloadUserStatsTimeoutLambda(
    private val executor: UserStoreFactory.DefaultExecutor,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Dispatching first means ErrorLoadingUserStats reaches the store before RequestTimedOut
        // is published.
        executor.dispatch(UserStoreFactory.Result.ErrorLoadingUserStats)
        executor.publish(UserStore.Label.RequestTimedOut)
    }
}
