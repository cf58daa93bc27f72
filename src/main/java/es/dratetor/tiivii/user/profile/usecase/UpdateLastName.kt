/*
 * Changes a user's last name through the injected UserService and reports failure as this use
 * case's own error type. The work lambda returns the service outcome directly, with only its error
 * side rewritten by mapError into UnavailableUserUpdate, and sends no analytics event.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class UpdateLastName(
    private val username: String,
    private val lastName: String
) : OutcomeUseCase<Unit, UpdateLastName.Error>() {

    private val userService: UserService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() {
        return {
            // Only lastName is passed by name, so updateUser's other optional parameters keep
            // their defaults.
            userService.updateUser(username, lastName = lastName).mapError { e ->
                Error.UnavailableUserUpdate(e)
            }
        }
    }

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.PROFILE, UseCaseId.UPDATE_LAST_NAME, errorId, networkError) {

        /**
         * Carries error code 1 with the class's simple name, under PROFILE and UPDATE_LAST_NAME,
         * and keeps the NetworkError that caused it.
         */
        data class UnavailableUserUpdate(val error: NetworkError) :
            Error(ErrorId(1, UnavailableUserUpdate::class.simpleName!!), error)
    }
}
