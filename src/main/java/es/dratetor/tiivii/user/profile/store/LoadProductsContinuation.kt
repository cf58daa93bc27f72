/*
 * Holds the paused state of executor.loadProducts, with a spilled value, the latest result and a
 * label. On resume it stores the result and calls loadProducts again with itself.
 */
package es.dratetor.tiivii.user.profile.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class LoadProductsContinuation(
    private val executor: UserStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    // value kept across the suspension point of loadProducts
    var spilledValue: Any? = null
    var result: Result<Any?>? = null
    var label = 0

    override fun invokeSuspend(recentResult: Result<Any?>): Any? {
        result = recentResult
        // Sets the sign bit and keeps the low bits, so label 1 becomes Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        // Re-entry always passes false with this continuation.
        return executor.loadProducts(false, this)
    }
}
