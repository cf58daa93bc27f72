/*
 * Keeps the paused state of executor.reloadNode. On resumption it saves the result, sets the
 * label's top bit and calls reloadNode again, passing null for all five leading parameters and
 * itself as the continuation.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ReloadNodeContinuation(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * Step of reloadNode to continue from; resumption sets its top bit.
     */
    var label: Int = 0
    var stateHolder: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the call as a resumption of the suspended state machine
        this.label = label or Int.MIN_VALUE
        return executor.reloadNode(null, null, null, null, null, this)
    }
}
