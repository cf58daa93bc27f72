/*
 * Publishes the RequestTimedOut label on the executor it holds, as the body of a suspend function
 * with no declared arguments. invoke makes a fresh copy bound to the caller's continuation and
 * runs it at once. The body never suspends, so one call publishes the label and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentById that publishes [ContentStore.Label.RequestTimedOut].
 */
internal class LoadContentByIdTimedOut(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): SuspendLambda(1, continuation), (Any?) -> Any? {
    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failed result is rethrown here, before anything is published.
        result.getOrThrow()
        executor.publish(ContentStore.Label.RequestTimedOut)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentByIdTimedOut(executor, completion as Continuation<Any?>)

    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByIdTimedOut).invokeSuspend(Result.success(Unit))
}
