/*
 * Handles a failed enter-as-guest outcome. It first dispatches a logged-out status through the
 * executor, so the status is reset even if a later cast throws. It then publishes an
 * unexpected-error label with the error code, but only when the login client is unavailable.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.features.user.login.usecase.EnterAsGuest
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class EnterAsGuestErrorHandler(
    private val executor: LoginStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.dispatch(
            LoginStoreFactory.Result.LoginStatusChanged(LoginModel.Model.LoginStatus.LOGGED_OUT)
        )
        // Smart-casts outcome to Failure for the error access below; any other outcome throws
        // ClassCastException.
        outcome as Failure
        when(outcome.error as EnterAsGuest.Error) {
            EnterAsGuest.Error.UnavailableLoginClient -> {
                val error = outcome.error as EnterAsGuest.Error
                executor.publish(LoginStore.Label.UnexpectedError(error.code))
            }
            else -> {
                // Other errors publish no label
            }
        }

    }
}
