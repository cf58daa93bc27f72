/*
 * Builds the legal conditions text for one version in one language and reports failures as this
 * use case's coded errors. The work first picks a language: the requested one or else the
 * configured signup default, then, if auth is stored, the user's preferred language fetched
 * through the user service. It then loads the legal document for the version and takes its text
 * for that language. Errors from both the user and layout services are mapped into the nested
 * Error types.
 */
package es.dratetor.tiivii.user.legal.usecase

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
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

data class GetLegalConditionsVersion(
    val version: Int,
    val language: String?
) : OutcomeUseCase<LegalConditions, GetLegalConditionsVersion.Error>() {
    /**
     * The private constructor limits subclasses to the nested ones, so every error carries
     * ComponentId.LEGAL, this use case's id and a numeric ErrorId code, and only
     * UnavailableLegalConditions attaches a NetworkError.
     */
    abstract class Error private constructor(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
        ComponentId.LEGAL, UseCaseId.GET_LEGAL_CONDITIONS_VERSION, errorId, networkError
    ) {
        object LegalModuleDisabled : Error(ErrorId(3, LegalModuleDisabled::class.simpleName!!))

        object MissingLegalConditions : Error(ErrorId(2, MissingLegalConditions::class.simpleName!!))

        data class UnavailableLegalConditions(val error: NetworkError) :
            Error(ErrorId(1, UnavailableLegalConditions::class.simpleName!!), error)

    }

    /**
     * Each service is resolved from the shared Kodein container on first access through the
     * property delegate, not when the data class is built.
     */
    private val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * A user lookup failure is mapped to UnavailableLegalConditions before getOrAbort, so it
     * surfaces with the same error type as a failed legal text fetch.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<LegalConditions, Error>
        get() = {
            var userLanguage = language ?: configModule.coreConfig.signup.defaultLanguage
            // A logged-in user's preferred language overrides the requested one
            authService.getStoredAuth()?.let { storedAuth: AuthModel.Model.Auth ->
                (
                    userService.getUser(storedAuth.username).mapError { networkError: NetworkError ->
                        Error.UnavailableLegalConditions(
                            networkError
                        )
                    }
                ).getOrAbort().preferredLanguage.also { userLanguage = it }
            }
            layoutService.getLegal(version).map { legal ->
                LegalConditions(
                    legal.text.forLanguage(userLanguage),
                    userLanguage
                )
            }.mapError { getLegalError: LayoutService.GetLegalError ->
                when (getLegalError) {
                    // The layout's network error is passed through unchanged, keeping its cause on
                    // the coded error.
                    LayoutService.GetLegalError.MissingLegalText -> Error.MissingLegalConditions
                    is LayoutService.GetLegalError.UnavailableLegalText -> Error.UnavailableLegalConditions(getLegalError.networkError)
                }
            }
        }
}
