/*
 * Builds the menu's legal declarations: the privacy policy URL, the terms-and-conditions URL and,
 * for a known user, the text of the legal conditions they signed. Profile and language start from
 * the signup defaults and are replaced by the stored user's values when both the stored auth and
 * the user lookup succeed. That pair then selects the layout config, whose URLs are resolved for
 * the chosen language.
 */
package es.dratetor.tiivii.nav.menu.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.nav.menu.model.MenuModel
import es.dratetor.tiivii.user.legal.usecase.GetLegalConditionsVersion
import es.dratetor.tiivii.user.legal.usecase.LegalConditions

import org.kodein.di.instance

class GetDeclarations : OutcomeUseCase<MenuModel.Model.Declarations, GetDeclarations.Error>() {
    /**
     * Dependencies are resolved through Kodein delegates from the shared container when first
     * accessed.
     */
    val configModule: ConfigModule by AndroidDi.diContainer.instance()
    val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    val userService: UserService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<MenuModel.Model.Declarations, Error>
        get() = {
            val auth: AuthModel.Model.Auth? = authService.getStoredAuth()
            var profile = configModule.coreConfig.signup.defaultProfile
            var lang = configModule.coreConfig.signup.defaultLanguage
            var termsAndConditions: String? = null

            if (auth != null) {
                // A failed user lookup is dropped by getOrNull, so the code falls back silently to
                // the default profile and language.
                val user = userService.getUser(auth.username).getOrNull()
                if (user != null) {
                    // Here lang still holds the signup default, because the user's preferred
                    // language is assigned only after this call.
                    val termsVersion: LegalConditions? =
                        GetLegalConditionsVersion(user.signedLegalVersion, lang)()
                            .getOrNull()
                    // A failed or missing legal conditions lookup leaves the text null rather than
                    // failing the use case.
                    termsAndConditions = termsVersion?.text
                    profile = user.profile
                    lang = user.preferredLanguage
                }
            }

            val layoutConfig =
                layoutService.getLayoutConfig(profile, lang).mapError {
                    // Every layout failure collapses into this one error, and getOrAbort ends the
                    // work with it, so no declarations are returned.
                    Error.UnavailableLayoutConfig
                }.getOrAbort()
            val privacyPolicy = layoutConfig.privacyStatementUrl?.forLanguage(lang)
            val termsAndConditionsUrl = layoutConfig.termsAndConditionsUrl?.forLanguage(lang)

            MenuModel.Model.Declarations(
                privacyPolicy, termsAndConditionsUrl, termsAndConditions
            ).success()
        }

    /**
     * Errors are coded under the menu component and this use case's id.
     */
    sealed class Error(id: ErrorId, e: NetworkError? = null) :
        CodedError(ComponentId.MENU, UseCaseId.GET_DECLARATIONS, id, e) {

        /**
         * The code is 1, labelled with the object's simple class name.
         */
        object UnavailableLayoutConfig : Error(ErrorId(1, UnavailableLayoutConfig::class.simpleName!!))
    }
}
