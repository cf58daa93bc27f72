/*
 * Maps the failures of loading a node to the ErrorLoadingNodes result and an UnexpectedError label
 * that carries the error's code.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.features.catalogue.usecase.LoadNode
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class LoadNodeUnexpectedError(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {

    suspend operator fun invoke() {
        // A non-Failure outcome makes this cast throw. Only the four LoadNode errors listed below
        // are handled; any other error matches no branch, so nothing is dispatched or published.
        when ((outcome as Failure).error) {
            LoadNode.Error.InvalidCoordinates,
            is LoadNode.Error.UnavailableNodes,
            LoadNode.Error.UnexpectedEmptyNode,
            is LoadNode.Error.UnavailableContents -> {
                executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
                // The code is read after casting the error to LoadNode.Error, which each matched
                // case is.
                executor.publish(CatalogueStore.Label.UnexpectedError((outcome.error as LoadNode.Error).code))
            }
        }

    }

}
