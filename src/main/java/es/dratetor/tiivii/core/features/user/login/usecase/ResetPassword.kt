/*
 * Requests a password reset for one user name and turns the user service's answer into an Outcome
 * typed with the nested Error hierarchy. The work lambda calls resetUserPassword once, then
 * branches on Success or Failure. A failure with HTTP 404 is reported as success, so the result
 * never reveals whether the account exists. Any other failure is wrapped in
 * UnavailablePasswordReset, which keeps the original NetworkError.
 */
package es.dratetor.tiivii.core.features.user.login.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Requests a password reset for the given user.
 *
 * @param user User whose password will be reset.
 */
class ResetPassword(
    val user: String
) : OutcomeUseCase<Unit, ResetPassword.Error>() {

    /**
     * Resolved through a Kodein property delegate from the Android DI container, so that container
     * needs a UserService binding before work runs.
     */
    private val userService: UserService by AndroidDi.diContainer.instance()

    /**
     * Every error here shares the LOGIN component and RESET_PASSWORD use case, so only errorId and
     * the optional network error tell them apart.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        component = ComponentId.LOGIN,
        useCase = UseCaseId.RESET_PASSWORD,
        errorId = errorId,
        networkError = networkError
    ) {

        // Error number 1, labelled with the class's simple name; the non-null assertion holds
        // because this is a named class.
        data class UnavailablePasswordReset(val error: NetworkError) : Error(
            errorId = ErrorId(1, UnavailablePasswordReset::class.simpleName!!),
            networkError = error
        )
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> = {

        when (val outcome = userService.resetUserPassword(user)) {
            is Failure -> {
                // Only 404 is special-cased; for example, a 500 falls to else and becomes
                // UnavailablePasswordReset carrying the same NetworkError.
                when (outcome.error.httpStatusCode) {
                    // When the user name does not exist, reset password is considered successful.
                    404 -> success()
                    else -> failure(
                        Error.UnavailablePasswordReset(
                            outcome.error
                        )
                    )
                }
            }

            is Success -> success()
        }
    }
}
