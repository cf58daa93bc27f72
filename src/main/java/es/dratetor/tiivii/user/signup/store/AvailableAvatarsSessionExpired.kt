package es.dratetor.tiivii.user.signup.store

/**
 * Action to perform when the available avatars fetching fails due to user session expiration
 */
internal class AvailableAvatarsSessionExpired(
    private val executor: SignupStoreFactory.DefaultExecutor
) {

    /**
     * Publishes user session expired label
     */
    suspend operator fun invoke() {
        // Same label the interests and legal conditions fetches publish when the session expires.
        executor.publish(SignupStore.Label.UserSessionExpired)
    }

}
