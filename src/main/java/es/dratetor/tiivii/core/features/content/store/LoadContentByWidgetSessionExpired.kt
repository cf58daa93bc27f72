/*
 * Publishes the UserSessionExpired label for loadContentByWidget through the executor it captures.
 * invoke builds a fresh copy with create, bound to the given continuation, and runs its body with
 * a success result. The body never suspends, so publishing and returning Unit both happen inside
 * that call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentByWidget that publishes [ContentStore.Label.UserSessionExpired].
 */
internal class LoadContentByWidgetSessionExpired(
    private val executor: ContentStoreFactory.DefaultExecutor,
    continuation: Continuation<Any?>?
): SuspendLambda(1, continuation), (Any?) -> Any? {
    private var label = 0

    /**
     * The label guard accepts only the initial state; after it, a failed result is rethrown before
     * publishing.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        executor.publish(ContentStore.Label.UserSessionExpired)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentByWidgetSessionExpired(executor, completion as Continuation<Any?>)

    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByWidgetSessionExpired).invokeSuspend(Result.success(Unit))
}
