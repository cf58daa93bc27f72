/*
 * Stores freshly received access and refresh tokens together with the login client settings, then
 * picks the screen the splash flow opens next. The work block runs its steps in a fixed order:
 * fetch the login client, store the combined auth data, load the user by the stored username, load
 * that user's style config, log a login event, and fetch the app link. Each step's failure is
 * mapped to one Error case before getOrAbort, so later steps only work with unwrapped values. When
 * legal compliance is enabled in the core config, a signature check chooses between the Legal and
 * Home screens; otherwise Home is returned directly.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.nav.menu.usecase.GetAppLink
import es.dratetor.tiivii.user.screen.ScreenModel
import org.kodein.di.instance

/**
 * The two tokens come from the caller and are copied both into the stored auth data and into the
 * Auth of whichever screen is returned.
 */
class StoreAuthDataAndGetNextScreen(
    private val accessToken: String,
    private val refreshToken: String
) :
    OutcomeUseCase<ScreenModel.Model.Screen, StoreAuthDataAndGetNextScreen.Error>() {

    /**
     * Resolved lazily from the shared Kodein container through property delegation, so bindings
     * for these three types must exist before work first reads them.
     */
    private val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * The getter builds a new lambda on each read. The user lookup and the legal check both use
     * the username from the stored auth result, not a value taken from the tokens passed in here.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<ScreenModel.Model.Screen, Error>
        get() = {

            val loginClient = GetLogin()().mapError { Error.StoreAuthError }.getOrAbort()

            val auth = StoreAuth(
                AuthModel.Model.Auth.Data(
                    accessToken,
                    refreshToken,
                    loginClient.clientId,
                    loginClient.realm,
                    loginClient.baseUri,
                    loginClient.tokenUri,
                    loginClient.userInfoUri
                )
            )().mapError { Error.StoreAuthError }.getOrAbort()

            val user = userService.getUser(auth.username)
                .mapError { Error.UnavailableLayoutConfig(it) }.getOrAbort()

            val styleConfig = layoutService.getStyleConfig(user.profile, user.preferredLanguage)
                .mapError { Error.UnavailableLayoutConfig(it) }.getOrAbort()

            LogEvent(AnalyticsModel.Action.Login)()

            val legalCompliance = configModule.coreConfig.legal.enabled

            val appLink = GetAppLink()().mapError { Error.UnavailableAppLink }.getOrAbort()
            // The same link is used for both stores
            val appLinks = appLink?.let { ScreenModel.Model.Screen.AppLinks(it, it) }

            val nextScreen = if (!legalCompliance)
                ScreenModel.Model
                    .Screen
                    .Home(
                        keycloakParams = ScreenModel.Model.Screen.KeycloakParams(
                            confUri = loginClient.confUri,
                            baseUri = loginClient.baseUri,
                            realm = loginClient.realm,
                            clientId = loginClient.clientId
                        ),
                        styles = styleConfig,
                        appLinks = appLinks,
                        auth = ScreenModel
                            .Model
                            .Screen
                            .Auth(accessToken, refreshToken)
                    )
            else {
                // Reached only with legal compliance on; a failed check ends the work with
                // LegalCheckUnavailable instead of producing a screen.
                val isLastLegalVersionSigned = IsLastLegalVersionSigned(auth.username)()
                    .mapError { Error.LegalCheckUnavailable }.getOrAbort()

                // Example: compliance on and a check result of false gives Legal, while true gives
                // Home with the same parameters as the non-compliance branch.
                if (!isLastLegalVersionSigned)
                    ScreenModel.Model
                        .Screen
                        .Legal(
                            keycloakParams =
                            ScreenModel.Model
                                .Screen
                                .KeycloakParams(
                                    confUri = loginClient.confUri,
                                    baseUri = loginClient.baseUri,
                                    realm = loginClient.realm,
                                    clientId = loginClient.clientId
                                ),
                            styles = styleConfig,
                            appLinks = appLinks,
                            auth = ScreenModel.Model.Screen.Auth(
                                accessToken,
                                refreshToken
                            )
                        )
                else ScreenModel
                    .Model
                    .Screen
                    .Home(
                        keycloakParams =
                        ScreenModel.Model
                            .Screen
                            .KeycloakParams(
                                confUri = loginClient.confUri,
                                baseUri = loginClient.baseUri,
                                realm = loginClient.realm,
                                clientId = loginClient.clientId
                            ),
                        styles = styleConfig,
                        appLinks = appLinks,
                        auth = ScreenModel.Model.Screen.Auth(
                            accessToken,
                            refreshToken
                        )
                    )
            }
            success(nextScreen)
        }

    /**
     * Every case carries the SPLASH component and this use case's id, so a failure can be traced
     * by its numeric ErrorId. Only UnavailableLayoutConfig passes a NetworkError on to CodedError.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        component = ComponentId.SPLASH,
        useCase = UseCaseId.STORE_AUTH_AND_NEXT_SCREEN,
        errorId = errorId,
        networkError = networkError
    ) {
        /**
         * Each case pairs a fixed number from 1 to 4 with its class's simple name.
         */
        object LegalCheckUnavailable : Error(ErrorId(1, LegalCheckUnavailable::class.simpleName!!))

        /**
         * Used for failures of both the user lookup and the style config lookup, keeping the
         * underlying NetworkError.
         */
        data class UnavailableLayoutConfig(
            val error: NetworkError
        ) : Error(ErrorId(2, UnavailableLayoutConfig::class.simpleName!!), error)

        /**
         * Covers failures of both fetching the login client and storing the auth data.
         */
        object StoreAuthError : Error(ErrorId(3, StoreAuthError::class.simpleName!!))

        /**
         * Only a failed fetch maps here; a successful null link just leaves appLinks null on the
         * returned screen.
         */
        object UnavailableAppLink : Error(ErrorId(4, UnavailableAppLink::class.simpleName!!))
    }

}
