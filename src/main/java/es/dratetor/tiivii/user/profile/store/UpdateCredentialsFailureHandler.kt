/*
 * Maps each UpdateCredentials error to its own label (insecure, invalid or unavailable update) and
 * publishes it as a one-off event, dispatching no state change.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.UpdateCredentials

/**
 * [suspend] invoked when UpdateCredentials returns Failure
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateCredentialsFailureHandler(outcome: Outcome) {
    // Precondition: the outcome must be a Failure carrying an UpdateCredentials.Error, or either
    // cast throws.
    val error = (outcome as Failure).error as UpdateCredentials.Error
    when (error) {
        // The insecure and invalid cases are matched by equality, the unavailable case by type
        // check.
        UpdateCredentials.Error.InsecureCredentials ->
            publish(UserStore.Label.InsecureCredentials)
        UpdateCredentials.Error.InvalidCredentials ->
            publish(UserStore.Label.InvalidCredentials)
        is UpdateCredentials.Error.UnavailableCredentialsUpdate ->
            publish(UserStore.Label.CredentialsUpdateFailed)
    }
}
