/*
 * Turns a failed avatar-list fetch into a label published through the signup store's executor:
 * invoking it reads the outcome's error and publishes an unexpected-error label carrying that
 * error's code.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.usecase.GetAvailableAvatars
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * Action to perform when the available avatars fetching fails
 */
internal class AvailableAvatarsFailure(
    private val executor: SignupStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {

    /**
     * Publishes failure errors labels
     */
    suspend operator fun invoke() {
        // Both casts throw if the outcome is not a Failure or its error is not a
        // GetAvailableAvatars.Error.
        val error = (outcome as Failure).error as GetAvailableAvatars.Error
        // UnavailableAvatars is the only branch, and its code passes through unchanged.
        when (error) {
            is GetAvailableAvatars.Error.UnavailableAvatars -> executor.publish(
                SignupStore.Label.UnexpectedError(error.code)
            )
        }
    }

}
