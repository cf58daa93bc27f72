/*
 * Keeps the paused state of executor.removeContentFromFavorites: its label, two saved state slots
 * and the last result. Resuming stores the result, sets the label's top bit and calls the method
 * again with nulls and itself.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RemoveFavoritesContinuation(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * Step to continue from; its top bit marks a resumption.
     */
    var label: Int = 0
    var contentState: Any? = null
    var favoritesState: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the call as a resumption of the suspended state machine
        this.label = label or Int.MIN_VALUE
        return executor.removeContentFromFavorites(null, null, this)
    }
}
