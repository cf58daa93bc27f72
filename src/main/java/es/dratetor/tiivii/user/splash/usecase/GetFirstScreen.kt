/*
 * Picks the screen the app opens on after the splash (login, legal or home) and fills it with the
 * login client parameters, style config and app links. The work block first loads the stored auth,
 * the default profile and language from config, the app link, the style config for that profile
 * and language, and the login client. Failures of the last three end the work with a mapped Error
 * before auth is looked at. No stored auth or a failed refresh gives Login. A successful refresh
 * gives Home, unless legal checks are enabled and the refreshed user has not signed the latest
 * legal version, which gives Legal.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.nav.menu.usecase.GetAppLink
import es.dratetor.tiivii.user.screen.ScreenModel
import org.kodein.di.instance

/**
 * Both the success type and the Error type are fixed here, so callers get either a screen model or
 * one of the coded errors below.
 */
class GetFirstScreen: OutcomeUseCase<ScreenModel.Model.Screen, GetFirstScreen.Error>() {

    /**
     * Lazily resolved from the DI container on first access, so the container must be set up
     * before work runs.
     */
    private val layoutService by AndroidDi.diContainer.instance<LayoutService>()
    /**
     * Supplies the signup defaults used for styling and the legal toggle that decides between Home
     * and Legal.
     */
    private val configModule by AndroidDi.diContainer.instance<ConfigModule>()

    /**
     * The getter builds a new lambda on each access. The app link may be null, and then appLinks
     * is null too; otherwise both AppLinks fields get the same link. All three screen variants
     * share the same KeycloakParams, built from loginClient.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<ScreenModel.Model.Screen, Error> get() = {

        val auth = GetStoredAuth()()

        val profile = configModule.coreConfig.signup.defaultProfile

        val language = configModule.coreConfig.signup.defaultLanguage

        val link = GetAppLink()().mapError { Error.UnavailableAppLink }.getOrAbort()

        val appLinks = link?.let { ScreenModel.Model.Screen.AppLinks(it, it) }

        val styleConfig = layoutService.getStyleConfig(profile = profile, language = language).mapError { Error.UnavailableLayoutConfig(it) }.getOrAbort()

        val loginClient = GetLogin()().mapError { Error.UnknownLoginClient }.getOrAbort()

        // Without a stored session, or when it cannot be refreshed, the login screen is shown
        when (auth) {
            // With no stored auth, no refresh is attempted and the Login screen is returned
            // straight away.
            null -> success(
                ScreenModel.Model.Screen.Login(
                    keycloakParams = ScreenModel.Model.Screen.KeycloakParams(
                        confUri = loginClient.confUri,
                        baseUri = loginClient.baseUri,
                        realm = loginClient.realm,
                        clientId = loginClient.clientId
                    ),
                    styles = styleConfig,
                    appLinks = appLinks
                )
            )
            else -> when(val refresh = RefreshAuth(auth)()){
                is Failure -> success(
                    ScreenModel.Model.Screen.Login(
                        keycloakParams = ScreenModel.Model.Screen.KeycloakParams(
                            confUri = loginClient.confUri,
                            baseUri = loginClient.baseUri,
                            realm = loginClient.realm,
                            clientId = loginClient.clientId
                        ),
                        styles = styleConfig,
                        appLinks = appLinks
                    )
                )
                is Success ->{
                    // The legal check is only reached after a successful refresh, because it needs
                    // the username from the refresh result.
                    when(configModule.coreConfig.legal.enabled){
                        // When legal is disabled, Home is built with the tokens from the stored
                        // auth, not from the refresh result.
                        false -> success(
                            ScreenModel.Model.Screen.Home(
                                keycloakParams = ScreenModel.Model.Screen.KeycloakParams(
                                    confUri = loginClient.confUri,
                                    baseUri = loginClient.baseUri,
                                    realm = loginClient.realm,
                                    clientId = loginClient.clientId
                                ),
                                styles = styleConfig,
                                appLinks = appLinks,
                                auth = ScreenModel.Model.Screen.Auth(
                                    accessToken = auth.params.accessToken,
                                    refreshToken = auth.params.refreshToken
                                )
                            )
                        )
                        // The outcome of the legal check is unwrapped before branching. Its
                        // failure aborts the whole use case with LegalCheckUnavailable carrying
                        // the failure's toString text, rather than falling back to Login.
                        true -> {
                            // The username passed here comes from refresh.value. The tokens placed
                            // in the screens below still come from the stored auth.
                            when(
                                IsLastLegalVersionSigned(
                                    username = refresh.value.username
                                )().mapError { Error.LegalCheckUnavailable(it.toString())}.getOrAbort()
                                ){
                                // Not signed: the Legal screen carries the same stored tokens as
                                // Home would.
                                false -> success(
                                    ScreenModel.Model.Screen.Legal(
                                        keycloakParams = ScreenModel.Model.Screen.KeycloakParams(
                                            confUri = loginClient.confUri,
                                            baseUri = loginClient.baseUri,
                                            realm = loginClient.realm,
                                            clientId = loginClient.clientId
                                        ),
                                        styles = styleConfig,
                                        appLinks = appLinks,
                                        auth = ScreenModel.Model.Screen.Auth(
                                            accessToken = auth.params.accessToken,
                                            refreshToken = auth.params.refreshToken
                                        )
                                    )
                                )
                                // Signed: the result is identical to the legal-disabled branch.
                                true -> success(
                                    ScreenModel.Model.Screen.Home(
                                        keycloakParams = ScreenModel.Model.Screen.KeycloakParams(
                                            confUri = loginClient.confUri,
                                            baseUri = loginClient.baseUri,
                                            realm = loginClient.realm,
                                            clientId = loginClient.clientId
                                        ),
                                        styles = styleConfig,
                                        appLinks = appLinks,
                                        auth = ScreenModel.Model.Screen.Auth(
                                            accessToken = auth.params.accessToken,
                                            refreshToken = auth.params.refreshToken
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every error is tagged with ComponentId.SPLASH and UseCaseId.GET_FIRST_SCREEN. Each subtype
     * fixes its numeric id and uses its own simple class name as the label. For example,
     * UnknownLoginClient yields ErrorId(2, "UnknownLoginClient").
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null): CodedError(
        ComponentId.SPLASH,
        UseCaseId.GET_FIRST_SCREEN,
        errorId,
        networkError
    ){
        /**
         * Raised when GetLogin fails; the underlying failure is dropped.
         */
        object UnknownLoginClient: Error(ErrorId(2, UnknownLoginClient::class.simpleName!!))
        /**
         * The only subtype that forwards a NetworkError to CodedError, taken from the failed style
         * config call.
         */
        data class UnavailableLayoutConfig(val error: NetworkError): Error(ErrorId(3, UnavailableLayoutConfig::class.simpleName!!), networkError = error)

        /**
         * Holds only the text of the legal check failure, not the error object.
         */
        data class LegalCheckUnavailable(val reason: String): Error(
            ErrorId(1, LegalCheckUnavailable::class.simpleName!!)
        )

        /**
         * Raised when GetAppLink fails. A successful null link is not an error and just leaves
         * appLinks empty.
         */
        object UnavailableAppLink: Error(ErrorId(4, UnavailableAppLink::class.simpleName!!))
    }

}
