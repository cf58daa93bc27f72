/*
 * Publishes the RequestTimedOut label for loadContentPageByCategory on the executor it holds.
 * Every invoke gets its own copy from create, bound to the passed continuation. It runs that copy
 * through to Unit in one pass, because the body never suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentPageByCategory that publishes [ContentStore.Label.RequestTimedOut].
 */
internal class LoadContentPageByCategoryTimedOut(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): SuspendLambda(1, continuation), (Any?) -> Any? {
    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        executor.publish(ContentStore.Label.RequestTimedOut)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentPageByCategoryTimedOut(executor, completion as Continuation<Any?>)

    /**
     * p1 must be a Continuation, or the cast throws ClassCastException; the success result passed
     * in means getOrThrow does not throw on this path.
     */
    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentPageByCategoryTimedOut).invokeSuspend(Result.success(Unit))
}
