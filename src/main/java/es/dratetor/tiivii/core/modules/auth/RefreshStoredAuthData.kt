/*
 * Refreshes the stored auth through the auth service and reports an Outcome carrying either the
 * refreshed Auth or a typed Error. The work first reads the stored auth, and only when one exists
 * does it call refreshAuth. A NetworkError from the refresh is wrapped as AuthRefreshError.
 */
package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class RefreshStoredAuthData : OutcomeUseCase<AuthModel.Model.Auth, RefreshStoredAuthData.Error>() {

    private val authService: AuthService by AndroidDi.diContainer.instance()

    sealed class Error {
        object NoAuthStored : Error()
        data class AuthRefreshError(val error: NetworkError) : Error()
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<AuthModel.Model.Auth, Error>
        get() = work@{

            // With no stored auth, the work returns NoAuthStored at once and refreshAuth is never
            // called.
            val auth = authService.getStoredAuth() ?: return@work failure(Error.NoAuthStored)

            // mapError turns the service's NetworkError into AuthRefreshError, so the Outcome's
            // error type matches this use case's Error.
            val authRegresh = authService.refreshAuth(auth).mapError {
                RefreshStoredAuthData.Error.AuthRefreshError(it)
            }

            return@work authRegresh
        }

}
