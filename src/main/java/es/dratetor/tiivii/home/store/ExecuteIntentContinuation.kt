/*
 * Continuation for executor.executeIntent: each resume stores the incoming result, flags label and
 * calls executeIntent again with null arguments and this object, so that method can pick up at the
 * step recorded in label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.home.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ExecuteIntentContinuation(
    private val executor: HomeStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var label = 0
    var result: Result<Any?> = Result.success(null)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks a resumption for the state machine
        label = label or Int.MIN_VALUE
        return executor.executeIntent(null, null, this)
    }
}
