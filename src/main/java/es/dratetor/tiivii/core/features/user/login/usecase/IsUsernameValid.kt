/*
 * Checks whether a username can be used to log in, failing early when the caller's check count is
 * over MAX_USERNAME_CHECKS or the name is blank. Otherwise it asks the user service whether such a
 * user exists. Each outcome maps to a distinct coded Error with ids 1 to 4.
 */
package es.dratetor.tiivii.core.features.user.login.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class IsUsernameValid(
    private val username: String,
    private val check: Int,
) : OutcomeUseCase<Unit, IsUsernameValid.Error>() {
    private val userService: UserService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> get() = {
        if (check > MAX_USERNAME_CHECKS) {
            failure(Error.MaxUsernameChecksReached)
        } else if (username.isBlank()) {
            failure(Error.BlankUsername)
        } else {
            val existUser = userService.existsUserWithUsername(username)
                .mapError { Error.UsernameCheckUnavailable(it) }
            // A true result means the user exists, so login may proceed; false becomes
            // NonExistentUser.
            if (existUser.getOrAbort()) {
                success()
            } else {
                failure(Error.NonExistentUser)
            }
        }
    }

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        component = ComponentId.LOGIN,
        useCase = UseCaseId.IS_USERNAME_VALID_LOGIN,
        errorId = errorId,
        networkError = networkError
    ) {
        object BlankUsername : Error(ErrorId(1, BlankUsername::class.simpleName!!))
        object NonExistentUser : Error(ErrorId(2, NonExistentUser::class.simpleName!!))
        object MaxUsernameChecksReached : Error(ErrorId(3, MaxUsernameChecksReached::class.simpleName!!))
        data class UsernameCheckUnavailable(val error: NetworkError) :
            Error(ErrorId(4, UsernameCheckUnavailable::class.simpleName!!), error)
    }
}
