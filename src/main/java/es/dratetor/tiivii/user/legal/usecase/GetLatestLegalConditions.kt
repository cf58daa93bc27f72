/*
 * Resolves the legal conditions text for the current context as an outcome. It starts from the
 * configured signup profile and from either the given language or the configured default language.
 * When stored auth exists, the user is fetched and their profile and preferred language replace
 * both. The layout config for that profile and language is then fetched and its legal text picked
 * for the language; a failure in either fetch becomes UnavailableLegalConditions.
 */
package es.dratetor.tiivii.user.legal.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

data class GetLatestLegalConditions(
    val language: String?,
) : OutcomeUseCase<LegalConditions, GetLatestLegalConditions.Error>() {
    /**
     * Services are delegated to the DI container, so they are looked up on first use rather than
     * when the use case is constructed.
     */
    private val layoutService: LayoutService by AndroidDi.getDiContainer().instance()
    private val authService by AndroidDi.getDiContainer().instance<AuthService>()
    private val userService by AndroidDi.getDiContainer().instance<UserService>()
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<LegalConditions, Error>
        get() = {
            var defaultProfile = configModule.coreConfig.signup.defaultProfile
            var userLanguage = language ?: configModule.coreConfig.signup.defaultLanguage
            // A logged-in user's own profile and preferred language take precedence over the defaults
            authService.getStoredAuth()?.let { auth ->
                val user = userService.getUser(auth.username)
                    .mapError { Error.UnavailableLegalConditions(it) }
                    .getOrAbort()
                // These also overwrite the language argument, so a logged-in user's preferred
                // language wins even when a language was passed in.
                defaultProfile = user.profile
                userLanguage = user.preferredLanguage
            }

            layoutService.getLayoutConfig(defaultProfile, userLanguage)
                .map { layoutConfig ->
                    LegalConditions(
                        layoutConfig.legal.text.forLanguage(userLanguage),
                        userLanguage
                    )
                }
                .mapError { Error.UnavailableLegalConditions(it) }
        }

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.LEGAL, UseCaseId.GET_LATEST_LEGAL_CONDITIONS, errorId, networkError) {
        /**
         * Code 1 wraps the network error from either the user fetch or the layout fetch.
         */
        data class UnavailableLegalConditions(val error: NetworkError) : Error(
            errorId = ErrorId(1, UnavailableLegalConditions::class.simpleName!!),
            networkError = error,
        )

        object LegalModuleDisabled : Error(ErrorId(2, LegalModuleDisabled::class.simpleName!!))
    }
}
