/*
 * Publishes the request-timeout label through the executor; the language and last-name updates
 * publish this same label.
 */
package es.dratetor.tiivii.user.profile.store

private class UpdateInterestsRequestTimedOut(
    private val executor: UserStoreFactory.DefaultExecutor
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        executor.publish(UserStore.Label.RequestTimedOut)
    }
}
