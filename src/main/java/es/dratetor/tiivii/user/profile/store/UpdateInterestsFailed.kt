/*
 * Turns a failed interests-update Outcome into a store label published through the executor, for
 * one error kind only.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.UpdateInterests

private class UpdateInterestsFailed(
    private val executor: UserStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // The outcome must be a Failure; any other Outcome makes this cast throw.
        val error = (outcome as Failure).error

        // Any other error kind publishes nothing.
        if (error is UpdateInterests.Error.UnavailableUserUpdate) {
            executor.publish(UserStore.Label.InterestsUpdateFailed)
        }
    }
}
