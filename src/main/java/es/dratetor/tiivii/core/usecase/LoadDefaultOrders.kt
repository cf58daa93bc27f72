/*
 * Supplies the default sort orders directly from the core config content, without any network
 * call. An empty configured list becomes an EmptySortList failure, so a success always carries at
 * least one order. The error base keeps its networkError null for that case.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class LoadDefaultOrders : OutcomeUseCase<List<SortModel.Model.Sort>, LoadDefaultOrders.Error>() {

    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<List<SortModel.Model.Sort>, Error> = {
        val orders = configModule.coreConfig.content.orders

        if (orders.isEmpty()) {
            // An empty list is reported as a configuration failure rather than returned as an
            // empty success.
            failure(Error.EmptySortList(component))
        } else {
            success(orders)
        }
    }

    /**
     * All errors here are coded under the LOAD_SORT_METHODS use case id.
     */
    sealed class Error(
        component: ComponentId,
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) :
        CodedError(
            component = component,
            useCase = UseCaseId.LOAD_SORT_METHODS,
            errorId = errorId,
            networkError = networkError
        ) {

        /**
         * Error code 1, named after this class.
         */
        data class EmptySortList(
            val useCaseComponent: ComponentId
        ) : Error(useCaseComponent, ErrorId(1, EmptySortList::class.simpleName!!))

    }
}
