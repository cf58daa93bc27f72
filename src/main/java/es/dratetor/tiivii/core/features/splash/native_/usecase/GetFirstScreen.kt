/*
 * Chooses the screen the splash flow opens on and the style config to draw it with. With no stored
 * auth it loads the style config for the signup default profile and language, checks the login
 * client and answers LOGIN. With stored auth it refreshes it, loads the user and that user's style
 * config, then answers HOME or LEGAL depending on whether legal checks are enabled and the latest
 * legal version is signed. A failed refresh drops back to the same LOGIN path. Every failure is
 * mapped into this class's Error before it is unwrapped or returned.
 */
package es.dratetor.tiivii.core.features.splash.native_.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.splash.SplashModel
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.splash.usecase.GetLogin
import es.dratetor.tiivii.user.splash.usecase.GetStoredAuth
import es.dratetor.tiivii.user.splash.usecase.IsLastLegalVersionSigned
import es.dratetor.tiivii.user.splash.usecase.RefreshAuth
import org.kodein.di.instance

class GetFirstScreen : OutcomeUseCase<SplashModel.Model.SplashInfo, GetFirstScreen.Error>() {

    // region Denpendency Injection
    private val layoutService: LayoutService by AndroidDi.getDiContainer().instance()
    private val userService: UserService by AndroidDi.getDiContainer().instance()
    private val configService: ConfigModule by AndroidDi.getDiContainer().instance()
    // endregion Denpendency Injection

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<SplashModel.Model.SplashInfo, Error> = {
        val auth = GetStoredAuth()()
        val profile = configService.coreConfig.signup.defaultProfile
        val language = configService.coreConfig.signup.defaultLanguage
        if (auth == null) {
            // No user is known yet, so the style comes from the signup defaults read above.
            val config =
                layoutService.getStyleConfig(profile, language)
                    .mapError {
                        Error.UnavailableLayoutConfig(it)
                    }.getOrAbort()
            // The login failure's own detail is dropped, since UnknownLoginClient is an object
            // with no fields. This outcome is mapped rather than unwrapped, so a failure is
            // returned as the result.
            val loginComp = GetLogin()().mapError {
                Error.UnknownLoginClient
            }
            loginComp.map {
                SplashModel.Model.SplashInfo(
                    SplashModel.Model.SplashInfo.Screen.LOGIN,
                    false,
                    styleConfig = config
                )
            }
        } else {
            // The outcome is bound to a name because the Success branch later reads the refreshed
            // username from it.
            when (val refreshOutcome = RefreshAuth(auth)()) {
                is Success -> {
                    val memberName = auth.username
                    // A failed user lookup is also reported as UnavailableLayoutConfig, carrying
                    // the lookup's NetworkError.
                    val user = userService.getUser(memberName).mapError { Error.UnavailableLayoutConfig(it) }.getOrAbort()
                    // These shadow the outer default profile and language, so the user's own
                    // profile and preferred language select the style config.
                    val profile = user.profile
                    val language = user.preferredLanguage
                    val config =
                        layoutService.getStyleConfig(profile, language)
                            .mapError {
                                Error.UnavailableLayoutConfig(it)
                            }.getOrAbort()
                    // With legal checks disabled the signature query is skipped and the user goes
                    // straight to HOME.
                    if (!configService.coreConfig.legal.enabled) {
                        SplashModel.Model.SplashInfo(
                            SplashModel.Model.SplashInfo.Screen.HOME,
                            true,
                            user.birthday,
                            config
                        ).success()
                    } else {
                        val legalOutcome =
                            IsLastLegalVersionSigned(refreshOutcome.value.username)().mapError {
                                Error.LegalCheckUnavailable(it.toString())
                            }
                        val isLegalUpToDate = legalOutcome.getOrAbort()
                        // An unsigned latest version leads to LEGAL, a signed one to HOME. Both
                        // results carry true, the birthday and the user's style config.
                        if (!isLegalUpToDate) {
                            SplashModel.Model.SplashInfo(
                                SplashModel.Model.SplashInfo.Screen.LEGAL,
                                true,
                                user.birthday,
                                config
                            ).success()
                        } else {
                            SplashModel.Model.SplashInfo(
                                SplashModel.Model.SplashInfo.Screen.HOME,
                                true,
                                user.birthday,
                                config
                            ).success()
                        }
                    }
                }
                is Failure -> {
                    // The outer profile and language are in scope here, so this branch uses the
                    // signup defaults just like the no-auth path.
                    val config =
                        layoutService.getStyleConfig(profile, language)
                            .mapError {
                                Error.UnavailableLayoutConfig(it)
                            }.getOrAbort()
                    val loginComp = GetLogin()().mapError {
                        Error.UnknownLoginClient
                    }
                    loginComp.map {
                        SplashModel.Model.SplashInfo(
                            SplashModel.Model.SplashInfo.Screen.LOGIN,
                            false,
                            styleConfig = config
                        )
                    }
                }
            }
        }
    }

    /**
     * Every error is tagged with the SPLASH component and this use case's id. Only
     * UnavailableLayoutConfig forwards a NetworkError to CodedError.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        component = ComponentId.SPLASH,
        useCase = UseCaseId.GET_FIRST_SCREEN_NATIVE,
        errorId = errorId,
        networkError = networkError
    ) {
        /**
         * Each subclass pairs a fixed number with its own class name to build its ErrorId, here 1
         * and "LegalCheckUnavailable".
         */
        data class LegalCheckUnavailable(
            val reason: String,
        ) : Error(ErrorId(1, LegalCheckUnavailable::class.simpleName!!))

        object UnknownLoginClient : Error(ErrorId(2, UnknownLoginClient::class.simpleName!!))

        data class UnavailableLayoutConfig(val error: NetworkError) : Error(ErrorId(3, UnavailableLayoutConfig::class.simpleName!!), error)
    }
}
