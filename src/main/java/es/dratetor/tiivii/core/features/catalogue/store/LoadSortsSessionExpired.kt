/*
 * Suspend block run when loading sorts finds the session expired. It marks node loading as failed
 * in the store, then publishes a session-expired label. invoke creates a new instance bound to the
 * given continuation and runs it at once with a successful Unit result.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class LoadSortsSessionExpired(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), (Any?) -> Any? {
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A non-zero label means resume came before invoke, which this single-step block rejects.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failed result is rethrown here, before anything is dispatched or published.
        result.getOrThrow()
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingNodes)
        executor.publish(CatalogueStore.Label.UserSessionExpired)
        return Unit
    }

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return LoadSortsSessionExpired(executor, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return (create(p1 as Continuation<*>) as LoadSortsSessionExpired).invokeSuspend(Result.success(Unit))
    }
}
