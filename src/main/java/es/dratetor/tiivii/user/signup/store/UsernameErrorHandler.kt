/*
 * Maps a failed username check onto store labels: an unavailable check becomes UnexpectedError
 * with the error's code, while a blank or taken username becomes InvalidUsername.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.signup.usecase.IsUsernameValid

internal class UsernameErrorHandler(
    private val executor: SignupStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>,
) {

    fun handle() {
        // Only call handle with a Failure carrying an IsUsernameValid.Error; anything else makes
        // these casts throw ClassCastException.
        when (val failure = outcome as Failure) {
            is Failure -> {
                val error = failure.error as IsUsernameValid.Error
                when (error) {
                    is IsUsernameValid.Error.UsernameCheckUnavailable -> executor.publish(SignupStore.Label.UnexpectedError(error.code))
                    IsUsernameValid.Error.BlankUsername,
                    IsUsernameValid.Error.UsernameInUse -> {
                        // Published as a label and also dispatched as an AddError result with the
                        // same value.
                        executor.publish(SignupStore.Label.InvalidUsername)
                        executor.dispatch(SignupStoreFactory.Result.AddError(SignupStore.Label.InvalidUsername))
                    }
                }
            }
        }
    }
}
