/*
 * Keeps the saved state of loadContentPageByCategory between suspensions. On resume, it calls that
 * function again with itself as the continuation, so it continues from the stored label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State-machine continuation of loadContentPageByCategory; resuming it re-enters that function.
 */
internal class LoadContentPageByCategoryContinuation(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): ContinuationImpl(continuation) {
    @JvmField var spilledLocal: Any? = null
    @JvmField var label = 0
    @JvmField var lastReveivedValue: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        lastReveivedValue = result.value
        label = label or Int.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        val resume = executor::loadContentPageByCategory as (Int, Any?, Any?, Int, Any?, Continuation<Any?>) -> Any?
        return resume(0, null, null, 0, null, this)
    }
}
