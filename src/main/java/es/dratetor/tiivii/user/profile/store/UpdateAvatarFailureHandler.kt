/*
 * Turns a failed UpdateAvatar outcome into the AvatarUpdateFailed label, publishing a one-off
 * event and dispatching no state result.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.UpdateAvatar

/**
 * [suspend] invoked when UpdateAvatar returns Failure
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateAvatarFailureHandler(outcome: Outcome) {
    // Both casts throw unless the outcome is a Failure holding an UpdateAvatar.Error, so pass only
    // this use case's failures.
    val error = (outcome as Failure).error as UpdateAvatar.Error
    when (error) {
        is UpdateAvatar.Error.UnavailableUserUpdate ->
            publish(UserStore.Label.AvatarUpdateFailed)
    }
}
