/*
 * Builds the login client description for the splash flow from environment configuration fetched
 * lazily through the Kodein container. When the work block runs, it reads the keycloak URIs and
 * realm from ConfigModule.envConfig, adds PLATFORM_CLIENT_ID, and wraps them in a successful
 * Outcome. A NoSuchElementException raised anywhere in that block becomes the single coded failure
 * UnknownLoginClient. Other exceptions are not caught here.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.model.loginclient.Model
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

import java.util.NoSuchElementException

class GetLogin(
) : OutcomeUseCase<Model.LoginClient, GetLogin.Error>() {

    /**
     * Resolved on first access rather than at construction, so the container must be able to
     * supply ConfigModule by the time work runs.
     */
    private val configModule by AndroidDi.diContainer.instance<ConfigModule>()

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        component = ComponentId.SPLASH,
        useCase = UseCaseId.GET_LOGIN_CLIENT,
        errorId = errorId,
        networkError = networkError
    ) {
        // Code 1 within SPLASH and GET_LOGIN_CLIENT, named after the class.
        object UnknownLoginClient : Error(ErrorId(1, UnknownLoginClient::class.simpleName!!))
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.LoginClient, Error> get() =
        {
            try {
                // The order of these arguments must match the LoginClient constructor, since all
                // but the last are passed by position.
                val loginClient =
                    success(
                        Model.LoginClient(
                            configModule.envConfig.keycloakConfUri,
                            configModule.envConfig.keycloakTokenUri,
                            configModule.envConfig.keycloakUserInfoUri,
                            configModule.envConfig.keycloakLogoutUri,
                            configModule.envConfig.keycloakBaseUri,
                            configModule.envConfig.realm,
                            PLATFORM_CLIENT_ID
                        )
                    )

                loginClient
            } catch (e: NoSuchElementException) {
                // Covers only NoSuchElementException; any partly read values are discarded.
                failure(Error.UnknownLoginClient)
            }
        }
}
