@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.home.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AddContentToFavoritesContinuation(
    private val executor: HomeStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    // Locals kept by addContentToFavorites across suspension points
    var savedInt = 0
    var savedObject: Any? = null
    /**
     * label picks the suspension point to resume; result stores the value that point received.
     */
    var label = 0
    var result: Result<Any?> = Result.success(null)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks a resumption for the state machine
        label = label or Int.MIN_VALUE
        // Passing this object back lets addContentToFavorites continue from label rather than
        // restart.
        return executor.addContentToFavorites(0, this)
    }
}
