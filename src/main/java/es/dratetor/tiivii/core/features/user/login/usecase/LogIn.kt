/*
 * Logs a user in with a username and password, then works out the style config and the next screen
 * to open. The work lambda runs its steps in order: resolve the login client, authenticate, store
 * the auth, log an analytics event, load the user, load the layout and check legal signing. Each
 * failure is mapped to an Error case and stops the run through getOrAbort. Auth is stored and the
 * event logged before the user, layout and legal lookups, so a later failure still leaves the
 * session stored.
 */
package es.dratetor.tiivii.core.features.user.login.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.LoginConfig
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.LoginConfig.LoginType.USER
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.Screen
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel.Action.Login
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel.Model.Auth
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.splash.usecase.GetLogin
import es.dratetor.tiivii.user.splash.usecase.IsLastLegalVersionSigned
import org.kodein.di.instance

/**
 * The username is trimmed both for authentication and for the stored Auth, while the password is
 * passed exactly as given.
 */
class LogIn(
    private val username: String,
    private val password: String,
) : OutcomeUseCase<LoginConfig, LogIn.Error>() {

    /**
     * The getter builds a fresh lambda on each access, reading the constructor values and the
     * delegated services when it runs.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<LoginConfig, Error>
        get() = {
            val logInClient = GetLogin()().mapError { Error.UnavailableLoginClient }.getOrAbort()

            val authData = authService.login(
                username = username.trim(), password = password, clientId = logInClient.clientId
            ).mapError {
                // Only status 401 is reported as bad credentials. Any other status, for example
                // 503, becomes LoginUnavailable carrying the original network error.
                when (it.httpStatusCode) {
                    401 -> Error.InvalidCredentials
                    else -> Error.LoginUnavailable(it)
                }
            }.getOrAbort()

            val auth = Auth(
                username = username.trim(), params = Auth.Data(
                    accessToken = authData.accessToken,
                    refreshToken = authData.refreshToken,
                    clientId = logInClient.clientId,
                    realm = logInClient.realm,
                    baseUri = logInClient.baseUri,
                    tokenUri = logInClient.tokenUri,
                    userInfoUri = logInClient.userInfoUri
                )
            )

            authService.storeAuth(auth)

            LogEvent(Login)()

            val userKC = userService.getUser(auth.username)
                .mapError { Error.UnavailableLoginClient }.getOrAbort()

            val layout = layoutService.getLayoutConfig(
                profile = userKC.profile,
                language = userKC.preferredLanguage
            ).mapError { Error.UnavailableLoginClient }.getOrAbort().styleConfig

            //Si utiliza capa de legal y no tiene la última versión legal
            val screen = if (!configModule.coreConfig.legal.enabled) {
                // When the legal layer is disabled, IsLastLegalVersionSigned is never called, so
                // LegalCheckUnavailable cannot occur.
                Screen.HOME
            } else if (!IsLastLegalVersionSigned(auth.username)()
                    .mapError { Error.LegalCheckUnavailable }.getOrAbort()
            ) {
                // A successful check that returns false sends the user to the legal screen instead
                // of home.
                Screen.LEGAL
            } else {
                Screen.HOME
            }

            success(
                LoginConfig(
                    styles = layout,
                    loginType = USER,
                    birthday = userKC.birthday,
                    nextScreen = screen
                )
            )
        }

    /**
     * Every case shares the LOGIN component and use case ids and differs only in its numeric
     * ErrorId, numbered 1 to 4.
     */
    sealed class Error(
        errorId: ErrorId, networkError: NetworkError? = null
    ) : CodedError(
        ComponentId.LOGIN, UseCaseId.LOGIN, errorId, networkError
    ) {
        /**
         * Each ErrorId label is taken from the case's own simple class name.
         */
        object InvalidCredentials : Error(ErrorId(1, InvalidCredentials::class.simpleName!!))
        object UnavailableLoginClient :
            Error(ErrorId(2, UnavailableLoginClient::class.simpleName!!))

        object LegalCheckUnavailable :
            Error(ErrorId(3, LegalCheckUnavailable::class.simpleName!!))

        /**
         * This is the only case that keeps the underlying NetworkError and passes it on to
         * CodedError.
         */
        data class LoginUnavailable(
            val error: NetworkError
        ) : Error(ErrorId(4, LoginUnavailable::class.simpleName!!), error)
    }


    /**
     * The services are resolved from the Android DI container through property delegates.
     */
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()
}
