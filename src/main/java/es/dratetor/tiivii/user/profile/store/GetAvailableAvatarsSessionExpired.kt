/*
 * When invoked, publishes UserSessionExpired through the executor when an avatar request's session
 * expires.
 */
package es.dratetor.tiivii.user.profile.store

private class GetAvailableAvatarsSessionExpired(
    private val executor: UserStoreFactory.DefaultExecutor,
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.publish(UserStore.Label.UserSessionExpired)
    }
}
