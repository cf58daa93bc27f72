/*
 * Turns a failed LoadDefaultOrders outcome into an UnexpectedError label carrying that error's
 * code.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.usecase.LoadDefaultOrders
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class LoadOrdersUnexpectedError(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {
    suspend operator fun invoke() {
        // The outcome must be a Failure whose error is a LoadDefaultOrders.Error, or this cast
        // throws ClassCastException.
        val error: LoadDefaultOrders.Error =
            (outcome as Failure).error as LoadDefaultOrders.Error

        // Only EmptySortList yields a label, and any other error variant publishes nothing.
        if (error is LoadDefaultOrders.Error.EmptySortList) {
            executor.publish(
                ContentStore.Label.UnexpectedError(error.code)
            )
        }
    }
}
