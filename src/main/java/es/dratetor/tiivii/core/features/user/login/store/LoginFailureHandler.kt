package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.features.user.login.usecase.LogIn
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * Expects a Failure whose error is a LogIn.Error; any other outcome makes the casts throw.
 */
internal class LoginFailureHandler(
    private val executor: LoginStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) {
    /**
     * The logged-out status is dispatched before any label is published.
     */
    fun invoke() {
        // Always reset the login status to logged out
        executor.dispatch(
            LoginStoreFactory.Result.LoginStatusChanged(
                status = LoginModel.Model.LoginStatus.LOGGED_OUT
            )
        )

        // Publish the corresponding label if the error is specific and known
        when ((outcome as Failure).error as LogIn.Error) {
            LogIn.Error.InvalidCredentials ->
                executor.publish(LoginStore.Label.InvalidCredentials)

            // Unavailable-service errors surface as a generic error carrying their own code.
            LogIn.Error.LegalCheckUnavailable,
            is LogIn.Error.LoginUnavailable,
            LogIn.Error.UnavailableLoginClient,
            ->
                executor.publish(
                    LoginStore.Label.UnexpectedError(code = ((outcome as Failure).error as LogIn.Error).code)
                )

            else -> { /* Nothing to do with unforeseen errors */
            }
        }
    }
}
