/*
 * Publishes the RequestTimedOut label for loadContentByWidget on the captured executor. Each
 * invoke creates its own instance bound to the passed continuation and runs it to completion in
 * one pass, returning Unit, because the body has no suspension point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentByWidget that publishes [ContentStore.Label.RequestTimedOut].
 */
internal class LoadContentByWidgetTimedOut(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): SuspendLambda(1, continuation), (Any?) -> Any? {
    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failure result is rethrown here, so no label is published for it.
        result.getOrThrow()
        executor.publish(ContentStore.Label.RequestTimedOut)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentByWidgetTimedOut(executor, completion as Continuation<Any?>)

    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByWidgetTimedOut).invokeSuspend(Result.success(Unit))
}
