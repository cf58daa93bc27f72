/*
 * Keeps the paused state of executor.reloadUserStats: a spilled value, the latest result and a
 * label. On resume it stores the result and calls reloadUserStats again with itself.
 */
package es.dratetor.tiivii.user.profile.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ReloadUserStatsContinuation(
    private val executor: UserStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    // value kept across the suspension point of reloadUserStats
    var spilledValue: Any? = null
    var result: Result<Any?>? = null
    var label = 0

    override fun invokeSuspend(recentResult: Result<Any?>): Any? {
        result = recentResult
        // Sets the sign bit and keeps the lower bits, so label 1 becomes Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        return executor.reloadUserStats(this)
    }
}
