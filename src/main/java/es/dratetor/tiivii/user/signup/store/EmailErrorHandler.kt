/*
 * Maps a failed email check onto store labels. An unavailable check becomes UnexpectedError with
 * the error's code, a blank or taken email becomes InvalidEmail, and a missing birthday is
 * reported through the executor's errorService.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.signup.usecase.IsEmailValid

internal class EmailErrorHandler(
    private val executor: SignupStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) {

    fun handle() {
        // Only call handle for a Failure carrying an IsEmailValid.Error; any other outcome or
        // error type makes these casts throw ClassCastException.
        when (val failure = outcome as Failure) {
            is Failure -> {
                val error = failure.error as IsEmailValid.Error
                when (error) {
                    is IsEmailValid.Error.EmailCheckUnavailable -> executor.publish(SignupStore.Label.UnexpectedError(error.code))
                    IsEmailValid.Error.BlankEmail,
                    IsEmailValid.Error.EmailInUse -> {
                        // InvalidEmail is both published as a one-off label and dispatched as an
                        // AddError result, so the store receives the same value through both
                        // paths.
                        executor.publish(SignupStore.Label.InvalidEmail)
                        executor.dispatch(SignupStoreFactory.Result.AddError(SignupStore.Label.InvalidEmail))
                    }

                    IsEmailValid.Error.MissingRequiredBirthday -> {
                        val error =
                            "No user birthday has been set. Email can't be checked without birthday"
                        executor.errorService.handleStoreStateError(error) {
                            executor.publish(SignupStore.Label.IllegalOperationError(error))
                        }
                    }
                }
            }
        }
    }
}
