/*
 * Derives a user Role from a birthday string: DateService turns the birthday into a year count,
 * Role.fromAge maps that count to a Role, and any RuntimeException raised on the way becomes the
 * single InvalidAge failure.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.role.Role

import org.kodein.di.instance

class GetRole(private val birthday: String) : OutcomeUseCase<Role, GetRole.Error>() {

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.SIGNUP, UseCaseId.GET_ROLE, errorId, networkError) {
        /**
         * Has no network cause, so networkError keeps its null default.
         */
        object InvalidAge : Error(ErrorId(1, InvalidAge::class.simpleName!!))
    }

    private val dateService by AndroidDi.diContainer.instance<DateService>()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Role, Error>
        get() = {
            try {
                success(Role.fromAge(dateService.yearsUntil(birthday)))
            } catch (exception: RuntimeException) {
                failure(Error.InvalidAge)
            }
        }
}
