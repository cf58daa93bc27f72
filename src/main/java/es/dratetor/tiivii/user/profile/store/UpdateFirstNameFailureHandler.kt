/*
 * Turns a failed UpdateFirstName outcome into the FirstNameUpdateFailed label, published as a
 * one-off event without dispatching a state result.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.UpdateFirstName

/**
 * [suspend] invoked when UpdateFirstName returns Failure
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateFirstNameFailureHandler(outcome: Outcome) {
    // Both casts throw unless the outcome is a Failure holding an UpdateFirstName.Error.
    val error = (outcome as Failure).error as UpdateFirstName.Error
    when (error) {
        is UpdateFirstName.Error.UnavailableUpdateUser ->
            publish(UserStore.Label.FirstNameUpdateFailed)
    }
}
