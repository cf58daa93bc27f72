package es.dratetor.tiivii.user.signup.store

/**
 * Action to perform when the available interests fetching fails due to user session expiration
 */
internal class AvailableInterestsSessionExpired(
    private val executor: SignupStoreFactory.DefaultExecutor
) {

    /**
     * Publishes user session expired label
     */
    suspend operator fun invoke() {
        // Same label the avatars and legal conditions fetches publish when the session expires.
        executor.publish(SignupStore.Label.UserSessionExpired)
    }

}
