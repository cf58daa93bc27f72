/*
 * Continuation for WidgetLoadCollector.emit: each resume stores the incoming result, flags label
 * and calls emit again with a null value and this object, so emit can pick up at the step recorded
 * in label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.home.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class WidgetLoadCollectContinuation(
    private val collector: WidgetLoadCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var label = 0
    var result: Result<Any?> = Result.success(null)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks a resumption for the state machine
        label = label or Int.MIN_VALUE
        return collector.emit(null, this)
    }
}
