/*
 * Stores the state of loadContentByWidget across suspensions. When resumed, it re-enters that
 * function with itself, so work picks up from the saved label and spilled local.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State-machine continuation of loadContentByWidget; resuming it re-enters that function.
 */
internal class LoadContentByWidgetContinuation(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): ContinuationImpl(continuation) {
    @JvmField var spilledLocal: Any? = null
    @JvmField var label = 0
    @JvmField var lastReveivedValue: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the raw Result value without unwrapping it, so a failure is stored as it is.
        lastReveivedValue = result.value
        label = label or Int.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        val resume = executor::loadContentByWidget as (Int, Any?, Continuation<Any?>) -> Any?
        return resume(0, null, this)
    }
}
