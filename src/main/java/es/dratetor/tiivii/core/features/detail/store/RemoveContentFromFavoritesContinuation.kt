/*
 * Holds the suspended state of executor.removeContentFromFavorites, which reads and writes result,
 * label and stateHolder, so each resumption re-enters that method with this object.
 */
package es.dratetor.tiivii.core.features.detail.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class RemoveContentFromFavoritesContinuation(
    private val executor: DetailStoreFactory.DefaultExecutor,
    completion: Continuation<kotlin.Unit>?
) : ContinuationImpl(completion) {
    var result: Any? = null

    var label: Int = 0

    var stateHolder: Any? = null

    /**
     * The incoming Result is stored whole in result, not unwrapped, before the state flag is set
     * and the method is re-entered.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result;
        // Sign bit marks the call as a resumption of the state machine
        this.label = this.label or Int.MIN_VALUE;
        return executor.removeContentFromFavorites(null, this)
    }
}
