/*
 * Publishes an UnexpectedError label carrying the error's code when a password reset fails with
 * UnavailablePasswordReset.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.features.user.login.usecase.ResetPassword
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class ResetPasswordErrorHandler(
    private val executor: LoginStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {
    fun invoke() {
        // Both casts throw unless the outcome is a Failure holding a ResetPassword.Error, and any
        // other error subtype publishes nothing.
        when ((outcome as Failure).error as ResetPassword.Error) {
            is ResetPassword.Error.UnavailablePasswordReset -> {
                executor.publish(
                    LoginStore.Label.UnexpectedError(errorCode = ((outcome as Failure).error as ResetPassword.Error).code)
                )
            }
        }
    }
}
