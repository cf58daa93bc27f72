/*
 * Records acceptance of the current legal conditions version, along with the data collection
 * choice. The work returns LegalModuleDisabled when legal is off in core config. Otherwise it
 * takes profile and language from the signup defaults, or from the stored user when logged in,
 * fetches that layout config's legal version, and signs it as that user or as a guest.
 */
package es.dratetor.tiivii.user.legal.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.splash.usecase.GetStoredAuth

import org.kodein.di.instance

class AcceptLatestLegalConditions(private val isDataCollectionAllowed: Boolean) : OutcomeUseCase<Unit, AcceptLatestLegalConditions.Error>() {

    private val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * A getter, so each access builds a fresh lambda; it runs inside TryOutcomeContext, where
     * getOrAbort yields the success value.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = {

            if (!configModule.coreConfig.legal.enabled) {
                failure(Error.LegalModuleDisabled)
            } else {
                // These are var so a logged user's values can replace them before the layout
                // lookup.
                var defaultProfile = configModule.coreConfig.signup.defaultProfile
                var defaultLanguage = configModule.coreConfig.signup.defaultLanguage

                val auth = GetStoredAuth().invoke()
                // A logged user's own profile and language take precedence over the signup defaults
                if (auth != null) {
                    // A failed user fetch becomes UnavailableLegalConditions, the same error as a
                    // failed layout fetch.
                    val user = userService.getUser(auth.username).mapError { Error.UnavailableLegalConditions(it) }.getOrAbort()
                    defaultProfile = user.profile
                    defaultLanguage = user.preferredLanguage
                }

                val legal = layoutService.getLayoutConfig(defaultProfile, defaultLanguage).mapError { Error.UnavailableLegalConditions(it) }.getOrAbort().legal
                if (auth == null) {
                    // Guests sign through the layout service; success is returned after this call.
                    layoutService.signLegalAsGuest(legal.version, isDataCollectionAllowed)
                    success()
                } else {
                    // The mapped sign outcome is the use case's result for logged users.
                    userService.signLegal(auth.username, legal.version, isDataCollectionAllowed).mapError { Error.UnavailableLegalConditionSign(it) }
                }
            }

        }

    /**
     * Each case carries the LEGAL component, this use case id and a numbered ErrorId; the network
     * cases also attach the failure.
     */
    sealed class Error(id: ErrorId, networkError: NetworkError? = null) : CodedError(ComponentId.LEGAL, UseCaseId.ACCEPT_LATEST_LEGAL_CONDITIONS, id, networkError) {
        data class UnavailableLegalConditions(val error: NetworkError): Error(ErrorId(1, UnavailableLegalConditions::class.simpleName!!), error)
        data class UnavailableLegalConditionSign(val error: NetworkError): Error(ErrorId(2, UnavailableLegalConditionSign::class.simpleName!!), error)
        object LegalModuleDisabled : Error(ErrorId(3, LegalModuleDisabled::class.simpleName!!))
    }

}
