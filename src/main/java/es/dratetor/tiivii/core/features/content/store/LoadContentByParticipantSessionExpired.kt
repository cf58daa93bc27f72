/*
 * Publishes the UserSessionExpired label on the executor it holds, as the body of a suspend
 * function with no declared arguments. invoke builds a fresh copy through create and runs it with
 * a success result. There is no suspension point, so the label is published and Unit returned
 * within that one call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentByParticipant that publishes [ContentStore.Label.UserSessionExpired].
 */
internal class LoadContentByParticipantSessionExpired(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): SuspendLambda(1, continuation), (Any?) -> Any? {
    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // If resumed with a failure, this rethrows it and skips the publish.
        result.getOrThrow()
        executor.publish(ContentStore.Label.UserSessionExpired)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentByParticipantSessionExpired(executor, completion as Continuation<Any?>)

    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByParticipantSessionExpired).invokeSuspend(Result.success(Unit))
}
