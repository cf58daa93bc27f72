/*
 * Re-enters executor.reportContent with itself as continuation after storing the resume result and
 * flagging label.
 */
package es.dratetor.tiivii.core.features.detail.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ReportContentContinuation(private val executor: DetailStoreFactory.DefaultExecutor, completion: Continuation<Any?>?): ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    var spilled: Any? = null
    override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        // Sets the sign bit and keeps the low bits, so 1 becomes -2147483647.
        label = label or Int.MIN_VALUE
        return executor.reportContent(null, 0, null, this)
    }

}
