/*
 * Publishes the RequestTimedOut label for loadContentByParticipant through the held executor. Each
 * invoke gets its own instance from create, bound to the passed continuation. It runs the body
 * straight through to Unit, since nothing in it suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentByParticipant that publishes [ContentStore.Label.RequestTimedOut].
 */
internal class LoadContentByParticipantTimedOut(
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
        LoadContentByParticipantTimedOut(executor, completion as Continuation<Any?>)

    /**
     * p1 must be a Continuation; any other argument makes the cast throw ClassCastException before
     * anything is published.
     */
    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByParticipantTimedOut).invokeSuspend(Result.success(Unit))
}
