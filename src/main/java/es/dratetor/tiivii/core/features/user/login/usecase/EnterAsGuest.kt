/*
 * Builds the login setup for entering without an account. It asks the layout service for the style
 * config of the default signup profile and language. If that fails, it ends with
 * UnavailableLoginClient. Otherwise the legal flag picks the next screen, and the result is typed
 * GUEST with a null last field.
 */
package es.dratetor.tiivii.core.features.user.login.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class EnterAsGuest: OutcomeUseCase<LoginModel.Model.LoginConfig, EnterAsGuest.Error>() {
    /**
     * Both services are resolved from the shared Kodein container, not passed in, so tests must
     * bind them there.
     */
    private val layoutService: LayoutService by AndroidDi.diContainer.instance<LayoutService>()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance<ConfigModule>()

    sealed class Error(
        errorId: ErrorId,
        cause: NetworkError? = null
    ): CodedError(
        ComponentId.LOGIN,
        UseCaseId.ENTER_AS_GUEST,
        errorId,
        cause,
    ) {
        // Error code 1 under LOGIN and ENTER_AS_GUEST, named after its own class, with no network
        // cause.
        object UnavailableLoginClient: Error(ErrorId(1, UnavailableLoginClient::class.simpleName!!))
    }

    /**
     * mapError drops the layout service's own error, so callers only ever see
     * UnavailableLoginClient.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<LoginModel.Model.LoginConfig, Error>
        get() = {
        val styleOutcome =
            layoutService.getLayoutConfig(
                profile = configModule.coreConfig.signup.defaultProfile,
                language = configModule.coreConfig.signup.defaultLanguage
            )
        val styleInfo = styleOutcome.mapError{ Error.UnavailableLoginClient }.getOrAbort()

        val nextLoginScreen: LoginModel.Model.Screen =
            if (configModule.coreConfig.legal.enabled) LoginModel.Model.Screen.LEGAL
            else LoginModel.Model.Screen.HOME

        success(LoginModel.Model.LoginConfig(styleInfo.styleConfig, nextLoginScreen, LoginModel.Model.LoginConfig.LoginType.GUEST, null))
    }


}
