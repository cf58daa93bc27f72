/*
 * Decides whether the app may go on without a logged-in user. It reads the stored auth username
 * and asks the CAS service whether a session is required, and fails only when one is required and
 * no username is stored. A failed CAS call becomes CasUnavailable carrying the NetworkError. Both
 * errors are coded under USER_SESSION_REQUIRED, with ids 1 and 2.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.cas.CasService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class CheckUserSession :
    OutcomeUseCase<Unit, CheckUserSession.Error>() {

    /**
     * Each subclass fixes its numeric id and uses its own simple class name as the error name, so
     * renaming a subclass changes the reported name.
     */
    sealed class Error(
        component: ComponentId,
        errorId: ErrorId,
        networkError: NetworkError?,
    ) : CodedError(component, UseCaseId.USER_SESSION_REQUIRED, errorId, networkError) {

        data class UserSessionRequired(val useCaseComponent: ComponentId) :
            Error(useCaseComponent, ErrorId(1, UserSessionRequired::class.simpleName!!), null)

        data class CasUnavailable(val useCaseComponent: ComponentId, val error: NetworkError) :
            Error(useCaseComponent, ErrorId(2, CasUnavailable::class.simpleName!!), error)
    }

    /**
     * Both services are resolved through Kodein property delegation from the shared container
     * rather than passed in through the constructor.
     */
    private val casService: CasService by AndroidDi.getDiContainer().instance()
    private val authService: AuthService by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = {
            val useCaseComponent = component
            val user = authService.getStoredAuth()?.username
            when (val required = casService.isSessionRequired()) {
                is Success -> if (required.value && user == null) failure(Error.UserSessionRequired(useCaseComponent)) else success()
                is Failure -> failure(Error.CasUnavailable(useCaseComponent, required.error))
            }
        }
}
