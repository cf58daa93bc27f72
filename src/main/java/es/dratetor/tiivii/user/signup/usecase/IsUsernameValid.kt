/*
 * Checks a username for signup. Blank input fails with BlankUsername before any service call.
 * Otherwise the injected UserService reports whether the username is taken, and network failures
 * are rewrapped into this class's coded errors, each tagged with the signup component and use-case
 * ids.
 */
package es.dratetor.tiivii.user.signup.usecase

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

/**
 * Determines if a username is valid for registration.
 */
class IsUsernameValid(private val username: String) : OutcomeUseCase<Boolean, IsUsernameValid.Error>() {
    private val userService: UserService by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Boolean, Error>
        get() = work@{
            if (username.isBlank()) return@work failure(Error.BlankUsername)

            val existsOutcome = userService.existsUserWithUsername(username)
            // Mapping the network error before getOrAbort keeps the error type as Error, which the
            // lambda's Outcome<Boolean, Error> signature requires.
            val exists = existsOutcome.mapError { networkErr ->
                Error.UsernameCheckUnavailable(networkErr)
            }.getOrAbort()

            if (exists) failure(Error.UsernameInUse) else success(true)
        }

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        ComponentId.SIGNUP,
        UseCaseId.IS_USERNAME_VALID_SIGNUP,
        errorId,
        networkError,
    ) {
        /**
         * Each ErrorId pairs a fixed code (1, 2 or 3) with the subclass's simple name, for example
         * code 2 with "UsernameInUse"; only UsernameCheckUnavailable passes a NetworkError to
         * CodedError.
         */
        object BlankUsername : Error(ErrorId(1, BlankUsername::class.simpleName!!))
        object UsernameInUse : Error(ErrorId(2, UsernameInUse::class.simpleName!!))
        data class UsernameCheckUnavailable(val error: NetworkError) : Error(
            ErrorId(3, UsernameCheckUnavailable::class.simpleName!!),
            networkError = error,
        )
    }
}
