/*
 * Sets a user's first name through UserService.updateUser, passing the username and only the
 * firstName named argument, and returns an Outcome of Unit or a coded error. Every service error
 * becomes UnavailableUpdateUser, which wraps the original NetworkError.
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

class UpdateFirstName(
    private val username: String,
    private val firstName: String,
) : OutcomeUseCase<Unit, UpdateFirstName.Error>() {
    private val userService: UserService by AndroidDi.diContainer.instance()
    /**
     * No local validation runs here, so the first name, even an empty one, is sent to the service
     * as given.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = {
            userService.updateUser(
                username, firstName = firstName
            ).mapError { error ->
                Error.UnavailableUpdateUser(error)
            }
        }

    /**
     * Coded under PROFILE and UPDATE_FIRST_NAME; its only case has id 1 and carries the
     * NetworkError.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
        ComponentId.PROFILE, UseCaseId.UPDATE_FIRST_NAME, errorId, networkError
    ) {
        data class UnavailableUpdateUser(val error: NetworkError) :
            Error(ErrorId(1, UnavailableUpdateUser::class.simpleName!!), error)
    }
}
