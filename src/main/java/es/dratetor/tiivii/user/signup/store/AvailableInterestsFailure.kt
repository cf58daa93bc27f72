/*
 * Turns a failed interests-list fetch into a label published through the signup store's executor:
 * invoking it reads the outcome's error and publishes an unexpected-error label carrying that
 * error's code.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.usecase.GetAvailableInterests
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * Action to perform when the available interests fetching fails
 */
internal class AvailableInterestsFailure(
    private val executor: SignupStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {

    /**
     * Publishes failure errors labels
     */
    suspend operator fun invoke() {
        // Both casts throw if the outcome is not a Failure or its error is not a
        // GetAvailableInterests.Error.
        val error = (outcome as Failure).error as GetAvailableInterests.Error
        // UnavailableInterests is the only branch, and its code passes through unchanged.
        when (error) {
            is GetAvailableInterests.Error.UnavailableInterests -> executor.publish(
                SignupStore.Label.UnexpectedError(error.code)
            )
        }
    }

}
