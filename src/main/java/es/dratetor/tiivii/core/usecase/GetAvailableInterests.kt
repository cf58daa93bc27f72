/*
 * Fetches interests from the injected InterestService and turns a failure's NetworkError into this
 * use case's own coded error. The work lambda runs in a TryOutcomeContext from OutcomeUseCase,
 * which supplies the component that tags the error.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.InterestService
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetAvailableInterests : OutcomeUseCase<Set<Model.Interest>, GetAvailableInterests.Error>() {
    /**
     * Kodein resolves this on first access, so the container must be set up before work runs.
     */
    val interestService: InterestService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Set<Model.Interest>, Error>
        get() = {
            val outcome = interestService.getAvailableInterests()

            outcome.mapError { error ->
                Error.UnavailableInterests(component, error)
            }
        }

    sealed class Error(
        component: ComponentId,
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        component,
        UseCaseId.GET_AVAILABLE_INTERESTS,
        errorId,
        networkError,
    ) {
        /**
         * ErrorId pairs the number 1 with this subtype's simple class name.
         */
        data class UnavailableInterests(
            val useCaseComponent: ComponentId,
            val error: NetworkError,
        ) : Error(
            component = useCaseComponent,
            errorId = ErrorId(1, UnavailableInterests::class.simpleName!!),
            networkError = error,
        )
    }
}
