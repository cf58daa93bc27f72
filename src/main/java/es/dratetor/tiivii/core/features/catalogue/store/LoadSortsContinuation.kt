/*
 * Holds the paused state of executor.loadSorts. On resumption it stores the outcome, sets the
 * label's top bit and calls loadSorts again with itself.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadSortsContinuation(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * Step of loadSorts to continue from; the resume path ORs in the top bit.
     */
    var label: Int = 0
    var stateHolder: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the call as a resumption of the suspended state machine
        this.label = label or Int.MIN_VALUE
        return executor.loadSorts(this)
    }
}
