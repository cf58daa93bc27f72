/*
 * Changes a user's credentials after a local check and returns an Outcome of Unit or one of three
 * coded errors. If AreCredentialsValid rejects the new credentials, the result is
 * InsecureCredentials and no service call is made. Otherwise updateUserCredentials is called with
 * the username and the old and new values. An UpdatePassword analytics event is attached through
 * on, and any service error is mapped to InvalidCredentials or UnavailableCredentialsUpdate.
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
import es.dratetor.tiivii.core.util.asKrakenError
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.signup.usecase.AreCredentialsValid

import org.kodein.di.instance

class UpdateCredentials(
    private val username: String,
    private val oldCredentials: String,
    private val newCredentials: String,
) : OutcomeUseCase<Unit, UpdateCredentials.Error>() {
    private val userService: UserService by AndroidDi.diContainer.instance()
    /**
     * Declared with a getter, so each read builds a fresh lambda. The validity check comes first,
     * so rejected credentials never reach the network.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = {
            if (!AreCredentialsValid(newCredentials).invoke()) failure(Error.InsecureCredentials)
            else userService.updateUserCredentials(username, oldCredentials, newCredentials)
                .on {
                    LogEvent(AnalyticsModel.Action.UpdatePassword).invoke()
                }.mapError { error ->
                    // A wrong current password is reported as InvalidCredentials
                    if ((error as? NetworkError.Http)?.json?.asKrakenError()?.key == "incorrect-password")
                        // Any other failure, such as a non-Http error or an Http body without that
                        // key, is wrapped unchanged in UnavailableCredentialsUpdate.
                        Error.InvalidCredentials
                    else
                        Error.UnavailableCredentialsUpdate(error)
                }
        }

    /**
     * Every error is coded under PROFILE and UPDATE_CREDENTIALS with a numeric id of 1, 2 or 3 and
     * the subclass's simple name. Only UnavailableCredentialsUpdate passes a NetworkError on to
     * CodedError.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
        ComponentId.PROFILE, UseCaseId.UPDATE_CREDENTIALS, errorId, networkError
    ) {
        data class UnavailableCredentialsUpdate(val error: NetworkError) :
            Error(ErrorId(1, UnavailableCredentialsUpdate::class.simpleName!!), error)

        object InsecureCredentials :
            Error(ErrorId(2, InsecureCredentials::class.simpleName!!))

        object InvalidCredentials :
            Error(ErrorId(3, InvalidCredentials::class.simpleName!!))
    }
}
