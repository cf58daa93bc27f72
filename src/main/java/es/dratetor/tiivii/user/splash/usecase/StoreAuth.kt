/*
 * Turns raw auth data into a stored auth record: it asks AuthService for the username behind the
 * access token, builds the Auth model from that name and the data, stores it, and returns it.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class StoreAuth(private val authData: AuthModel.Model.Auth.Data) : OutcomeUseCase<AuthModel.Model.Auth, StoreAuth.Error>() {

    private val authService: AuthService by AndroidDi.diContainer.instance()

    /**
     * If the username lookup fails, its error becomes Error.Username and getOrAbort ends the block
     * there, so storeAuth is never reached; on success the same Auth is stored and returned.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<AuthModel.Model.Auth, out Error>
        get() = {
            val username = authService.getUsernameFromToken(authData.accessToken, authData.userInfoUri)
                .mapError { Error.Username }.getOrAbort()
            val auth = AuthModel.Model.Auth(username, authData)

            authService.storeAuth(auth)

            auth.success()
        }

    /**
     * Every case is tagged with the splash component and store-auth use case ids; networkError is
     * left null in both.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.SPLASH, UseCaseId.STORE_AUTH, errorId, networkError) {
        object Login : Error(ErrorId(1, Login::class.simpleName!!))
        object Username : Error(ErrorId(2, Username::class.simpleName!!))
    }
}
