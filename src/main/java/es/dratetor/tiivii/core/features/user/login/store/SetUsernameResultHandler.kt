/*
 * Turns a failed username check into store state and labels. Each known error dispatches a result
 * to the executor, and most of them also publish a label. The lowercased username passed in is the
 * one stored, whichever branch runs.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.features.user.login.usecase.IsUsernameValid
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class SetUsernameResultHandler(
    private val executor: LoginStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
    private val lowercaseUsername: String,
) {
    fun invoke() {
        // Throws a ClassCastException unless the outcome is a Failure whose error is an
        // IsUsernameValid.Error.
        when ((outcome as Failure).error as IsUsernameValid.Error) {
            IsUsernameValid.Error.BlankUsername -> {
                executor.dispatch(
                    LoginStoreFactory.Result.UsernameUpdated(
                        username = lowercaseUsername
                    )
                )
                executor.publish(LoginStore.Label.MissingUsername)
            }

            // Only stores the username, and no label is published for this error.
            IsUsernameValid.Error.MaxUsernameChecksReached -> {
                executor.dispatch(
                    LoginStoreFactory.Result.UsernameUpdated(
                        username = lowercaseUsername
                    )
                )
            }

            // Unlike the other branches, this records the username as checked and invalid instead
            // of just updating it.
            IsUsernameValid.Error.NonExistentUser -> {
                executor.dispatch(
                    LoginStoreFactory.Result.UsernameChecked(
                        username = lowercaseUsername,
                        isValid = false
                    )
                )
                executor.publish(LoginStore.Label.NonExistentUser)
            }

            is IsUsernameValid.Error.UsernameCheckUnavailable -> {
                // Keeps the typed username, then reports the error's own code in an
                // UnexpectedError label.
                executor.dispatch(
                    LoginStoreFactory.Result.UsernameUpdated(
                        username = lowercaseUsername
                    )
                )
                executor.publish(
                    LoginStore.Label.UnexpectedError(
                        errorCode = ((outcome as Failure).error as IsUsernameValid.Error).code
                    )
                )
            }
            else -> {
            }
        }
    }
}
