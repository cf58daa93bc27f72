/*
 * Suspend block for a favorites removal that times out. It only publishes a request-timed-out
 * label and leaves store state untouched. invoke creates a new instance tied to the passed
 * continuation and runs it immediately with a successful Unit result.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class RemoveFavoritesRequestTimedOut(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), (Any?) -> Any? {
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Only step zero exists, so any other label means resume came before invoke.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failed result is rethrown here, and nothing is published.
        result.getOrThrow()
        executor.publish(CatalogueStore.Label.RequestTimedOut)
        return Unit
    }

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return RemoveFavoritesRequestTimedOut(executor, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return (create(p1 as Continuation<*>) as RemoveFavoritesRequestTimedOut).invokeSuspend(Result.success(Unit))
    }
}
