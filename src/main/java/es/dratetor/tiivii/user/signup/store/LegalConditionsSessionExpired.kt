package es.dratetor.tiivii.user.signup.store

/**
 * Action to perform when the legal conditions retrieving fails due to user session expiration
 */
internal class LegalConditionsSessionExpired(
    private val executor: SignupStoreFactory.DefaultExecutor
) {

    /**
     * Publishes user session expired label
     */
    suspend operator fun invoke() {
        // Same label the avatars and interests fetches publish when the session expires.
        executor.publish(SignupStore.Label.UserSessionExpired)
    }

}
