/*
 * Fetches the style config for the default signup profile and language and keeps only its logo and
 * login background image as DefaultStyles. It uses the same layout call and config values as the
 * guest login. Any failure of that call becomes UnavailableBackground, and the use case returns
 * that error instead of a result.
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

class GetDefaultStyles: OutcomeUseCase<LoginModel.Model.DefaultStyles, GetDefaultStyles.Error>() {
    private val layoutService: LayoutService by AndroidDi.diContainer.instance<LayoutService>()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance<ConfigModule>()

    /**
     * Errors carry the LOGIN component and the GET_DEFAULT_STYLES use case id, so the codes stay
     * distinct from the guest login's.
     */
    sealed class Error(
        errorId: ErrorId,
        cause: NetworkError? = null
    ): CodedError(
        ComponentId.LOGIN,
        UseCaseId.GET_DEFAULT_STYLES,
        errorId,
        cause,
    ) {
        // Code 1, named after its class, also covers failures unrelated to images, since every
        // layout error maps here.
        object UnavailableBackground: Error(ErrorId(1, UnavailableBackground::class.simpleName!!))
    }

    /**
     * The rest of styleConfig is discarded, so only logo and loginBgImage reach the caller.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<LoginModel.Model.DefaultStyles, Error>
        get() = {
        val styleOutcome =
            layoutService.getLayoutConfig(
                profile = configModule.coreConfig.signup.defaultProfile,
                language = configModule.coreConfig.signup.defaultLanguage
            )

        val styleInfo = styleOutcome.mapError{ Error.UnavailableBackground }
            .getOrAbort()

        success(LoginModel.Model.DefaultStyles(styleInfo.styleConfig.logo, styleInfo.styleConfig.loginBgImage))
    }
}
