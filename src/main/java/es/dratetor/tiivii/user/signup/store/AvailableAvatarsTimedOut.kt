package es.dratetor.tiivii.user.signup.store

/**
 * Action to perform when the available avatars fetching fails due to timeout
 */
internal class AvailableAvatarsTimedOut(
    private val executor: SignupStoreFactory.DefaultExecutor
) {

    /**
     * Publishes the request timed out label
     */
    suspend operator fun invoke() {
        // Same timeout label that the other signup fetches publish.
        executor.publish(SignupStore.Label.RequestTimedOut)
    }

}
