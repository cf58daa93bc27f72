/*
 * Keeps the paused state of executor.publishContent: a spilled value, the latest result and a
 * label. On resume it records the result and calls publishContent again.
 */
package es.dratetor.tiivii.user.profile.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class PublishContentContinuation(
    private val executor: UserStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    // value kept across the suspension point of publishContent
    var spilledValue: Any? = null
    var result: Result<Any?>? = null
    var label = 0

    override fun invokeSuspend(recentResult: Result<Any?>): Any? {
        result = recentResult
        label = label or Int.MIN_VALUE
        // Re-entry passes null as the first argument, together with this continuation.
        return executor.publishContent(null, this)
    }
}
