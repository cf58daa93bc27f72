/*
 * Reports whether guest mode is available by reading the signup default profile and language from
 * the configuration module and loading the layout configuration for that pair. The layout service
 * and config module are resolved by delegation from the shared Kodein container. Any layout lookup
 * failure becomes the single UnavailableGuestModeStatus error, and its original cause is not kept.
 */
package es.dratetor.tiivii.core.features.user.login.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetGuestModeStatus : OutcomeUseCase<Boolean, GetGuestModeStatus.Error>() {
    private val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * getOrAbort unwraps the mapped layout result inside the TryOutcomeContext, and on success the
     * work returns the layout's guest-mode flag.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Boolean, Error> get() = {
        val defaultProfile: ProfileModel.Model.Profile = configModule.coreConfig.signup.defaultProfile
        val defaultLanguage: String = configModule.coreConfig.signup.defaultLanguage
        val layoutConfig = layoutService.getLayoutConfig(defaultProfile, defaultLanguage)
            .mapError { e ->
                Error.UnavailableGuestModeStatus
            }
        success(layoutConfig.getOrAbort().isGuestModeAvailable)
    }

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        component = ComponentId.LOGIN,
        useCase = UseCaseId.GET_GUEST_MODE_STATUS,
        errorId = errorId,
        networkError = networkError
    ) {
        /**
         * This is error id 1 within this use case; the name comes from the object's simpleName,
         * which a named object always has.
         */
        object UnavailableGuestModeStatus : Error(ErrorId(1, UnavailableGuestModeStatus::class.simpleName!!))
    }
}
