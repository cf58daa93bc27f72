/*
 * Resolves the optional link to the apps, giving null unless the code runs on the web platform and
 * showAppsUrls is enabled in the core config. In that case it asks the injected ShareService for
 * the link and turns any network failure into an UnavailableLinkError, coded under the MENU
 * component and the GET_APP_LINK use case. The work lambda is what OutcomeUseCase runs. Both
 * dependencies are resolved lazily from the Kodein container on first access.
 */
package es.dratetor.tiivii.nav.menu.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.modules.share.ShareService
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetAppLink : OutcomeUseCase<String?, GetAppLink.Error>() {

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.MENU, UseCaseId.GET_APP_LINK, errorId, networkError) {

        /**
         * Error id 1 is labelled with this class's simple name, and the wrapped network error is
         * passed up to CodedError.
         */
        data class UnavailableLinkError(val error: NetworkError) :
            Error(ErrorId(1, UnavailableLinkError::class.simpleName!!), error)
    }

    /* DI */
    private val shareService: ShareService by AndroidDi.getDiContainer().instance()
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String?, Error> get() = {
        // App links are only offered on web when the config enables them
        if (PLATFORM_ID != PlatformModel.Model.Platform.WEB || !configModule.coreConfig.support.showAppsUrls) {
            // A hidden link is a success carrying null, not an error, so callers read it as no
            // link.
            success(null)
        } else {
            val outcome = shareService.getAppLink()
            // Only the error side is rewritten; a successful link passes through unchanged.
            outcome.mapError { Error.UnavailableLinkError(it) }
        }
    }
}
