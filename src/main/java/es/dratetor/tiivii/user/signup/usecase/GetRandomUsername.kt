/*
 * Fetches a random username from the injected UserService and returns it as an Outcome, turning a
 * NetworkError failure into this use case's coded UnavailableRandomizer error for the signup
 * component.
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
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class GetRandomUsername : OutcomeUseCase<String, GetRandomUsername.Error>() {

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
        ComponentId.SIGNUP, UseCaseId.GET_RANDOM_USERNAME, errorId, networkError
    ) {
        /**
         * Carries the NetworkError twice: as its own field and as the networkError passed up to
         * CodedError.
         */
        data class UnavailableRandomizer(val error: NetworkError) : Error(
            ErrorId(1, UnavailableRandomizer::class.simpleName!!),
            error
        )
    }

    /**
     * Resolved lazily from the Kodein container on first access, through property delegation.
     */
    private val userService by AndroidDi.diContainer.instance<UserService>()

    /**
     * The getter builds a new lambda on each read; mapError rewraps the service's NetworkError as
     * UnavailableRandomizer with error id 1.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String, Error>
        get() = {
            val outcome = userService.getRandomUsername()
            outcome.mapError { Error.UnavailableRandomizer(it) }
        }
}
