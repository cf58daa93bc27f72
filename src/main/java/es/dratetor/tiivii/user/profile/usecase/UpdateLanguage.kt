/*
 * Changes a user's language through the injected UserService and, when that call succeeds, sends a
 * ChangeLanguage analytics event carrying the new value. The work lambda chains the service
 * outcome through on and then mapError, so a failed update skips the event and reaches the caller
 * as UnavailableUserUpdate.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class UpdateLanguage(
    private val username: String,
    private val language: String
) : OutcomeUseCase<Unit, UpdateLanguage.Error>() {

    /**
     * Resolved from AndroidDi's Kodein container by a property delegate instead of being passed to
     * the constructor.
     */
    private val userService: UserService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() {
        return {
            // Only language is passed by name, so updateUser's other optional parameters keep
            // their defaults.
            userService.updateUser(username, language = language).on {
                // Report the language change to analytics once the update succeeded
                LogEvent(
                    action = AnalyticsModel.Action.ChangeLanguage,
                    keyValue = "newLanguage" to language
                ).invoke()
            }.mapError { e ->
                Error.UnavailableUserUpdate(e)
            }
        }
    }

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.PROFILE, UseCaseId.UPDATE_LANGUAGE, errorId, networkError) {

        data class UnavailableUserUpdate(val error: NetworkError) :
            Error(ErrorId(1, UnavailableUserUpdate::class.simpleName!!), error)
    }
}
