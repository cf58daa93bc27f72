package es.dratetor.tiivii.user.signup.store

/**
 * Action to perform when the legal conditions retrieving fails due to timeout
 */
internal class LegalConditionsTimedOut(
    private val executor: SignupStoreFactory.DefaultExecutor
) {

    /**
     * Publishes the request timed out label
     */
    suspend operator fun invoke() {
        // Same timeout label that the avatars and interests fetches publish.
        executor.publish(SignupStore.Label.RequestTimedOut)
    }

}
