/*
 * Refreshes a given auth through AuthService and reports the result as an Outcome with a coded
 * error. The auth to refresh is fixed at construction, so each instance refreshes one value. A
 * successful refresh passes straight through, while any NetworkError from the service is wrapped
 * in RefreshFailed.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * The caller supplies the auth to refresh.
 */
class RefreshAuth(
    private val auth: AuthModel.Model.Auth
) : OutcomeUseCase<AuthModel.Model.Auth, RefreshAuth.Error>() {

    private val authService by AndroidDi.diContainer.instance<AuthService>()

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        component = ComponentId.SPLASH,
        useCase = UseCaseId.REFRESH_AUTH,
        errorId = errorId,
        networkError = networkError
    ) {
        // Keeps the original NetworkError both as a field and as the CodedError network error,
        // under code 1 in SPLASH and REFRESH_AUTH.
        data class RefreshFailed(val error: NetworkError) : Error(
            ErrorId(1, RefreshFailed::class.simpleName!!),
            networkError = error
        )
    }

    /**
     * Does no catching itself, so only failures the service reports as an Outcome become
     * RefreshFailed.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<AuthModel.Model.Auth, Error> get() =
        {
            authService.refreshAuth(auth)
                .mapError {
                    Error.RefreshFailed(it)
                }
        }
}
