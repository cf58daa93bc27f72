/*
 * When invoked, publishes RequestTimedOut through the executor for a timed-out interests request.
 */
package es.dratetor.tiivii.user.profile.store

private class GetAvailableInterestsRequestTimedOut(
    private val executor: UserStoreFactory.DefaultExecutor,
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.publish(UserStore.Label.RequestTimedOut)
    }
}
