/*
 * Maps the failures of loading the root nodes to the ErrorLoadingNodes result and an
 * UnexpectedError label with the error's code.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.features.catalogue.usecase.LoadRootNodes
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class LoadRootNodesUnexpectedError(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {

    suspend operator fun invoke() {
        // The outcome must be a Failure, or this cast throws. Only the three LoadRootNodes errors
        // listed below are handled; any other error does nothing.
        when ((outcome as Failure).error) {
            is LoadRootNodes.Error.UnavailableNodes,
            LoadRootNodes.Error.UnexpectedEmptyNode,
            is LoadRootNodes.Error.UnavailableContents -> {
                executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
                // The code comes from the error cast to LoadRootNodes.Error.
                executor.publish(CatalogueStore.Label.UnexpectedError((outcome.error as LoadRootNodes.Error).code))
            }
        }
    }

}
