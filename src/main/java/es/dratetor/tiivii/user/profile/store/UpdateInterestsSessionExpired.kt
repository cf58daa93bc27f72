/*
 * Publishes the session-expired label for an interests update; the language and last-name updates
 * publish the same one.
 */
package es.dratetor.tiivii.user.profile.store

private class UpdateInterestsSessionExpired(
    private val executor: UserStoreFactory.DefaultExecutor
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        executor.publish(UserStore.Label.UserSessionExpired)
    }
}
