/*
 * Keeps the paused state of executor.logout: a spilled value, the latest result and a label. On
 * resume it stores the result and calls logout again with itself.
 */
package es.dratetor.tiivii.user.profile.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class LogoutContinuation(
    private val executor: UserStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    // value kept across the suspension point of logout
    var spilledValue: Any? = null
    var result: Result<Any?>? = null
    var label = 0

    override fun invokeSuspend(recentResult: Result<Any?>): Any? {
        result = recentResult
        // Sets the sign bit and keeps the lower bits, so label 2 becomes Int.MIN_VALUE + 2.
        label = label or Int.MIN_VALUE
        return executor.logout(this)
    }
}
