/*
 * Reports a failed user creation: every CreateUser.Error case listed publishes UnexpectedError
 * carrying that error's code.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.signup.usecase.CreateUser

internal class SignupErrorHandler(
    private val executor: SignupStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) {

    fun handle() {
        // handle expects a Failure holding a CreateUser.Error; any other outcome or error type
        // makes these casts throw ClassCastException.
        when (val failure = outcome as Failure) {
            is Failure -> {
                val error = failure.error as CreateUser.Error
                when (error) {
                    is CreateUser.Error.InvalidProperty,
                    is CreateUser.Error.UnavailableLegalConditions,
                    is CreateUser.Error.UserCreationUnavailable,
                    CreateUser.Error.InvalidHash -> executor.publish(SignupStore.Label.UnexpectedError(error.code))
                }
            }
        }
    }
}
