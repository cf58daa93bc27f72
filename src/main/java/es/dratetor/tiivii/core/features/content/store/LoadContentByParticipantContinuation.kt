/*
 * Holds the saved state of loadContentByParticipant between suspensions. When resumed, it calls
 * that function again with itself as the continuation, so work can go on from the stored label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State-machine continuation of loadContentByParticipant; resuming it re-enters that function.
 */
internal class LoadContentByParticipantContinuation(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): ContinuationImpl(continuation) {
    @JvmField var spilledLocal: Any? = null
    @JvmField var label = 0
    @JvmField var lastReveivedValue: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        lastReveivedValue = result.value
        // Sets the sign bit while keeping the low bits, so a stored label of 1 becomes -2147483647
        // and the state index can still be recovered.
        label = label or Int.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        val resume = executor::loadContentByParticipant as (Int, Any?, Continuation<Any?>) -> Any?
        return resume(0, null, this)
    }
}
