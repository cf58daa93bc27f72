/*
 * A one-shot suspend block that reports a failed sort load. It reads the error from a Failure
 * outcome and, for an empty sort list, publishes an unexpected-error label carrying that error's
 * code. invoke builds a fresh copy bound to the given continuation and runs it at once with a
 * successful Unit result.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.usecase.LoadDefaultOrders
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class LoadSortsEmptyList(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), (Any?) -> Any? {
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Only step zero exists, so any other label means the block was resumed without being
        // started.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // Throws ClassCastException if the outcome is not a Failure or its error is of another
        // type.
        when (val error = (outcome as Failure).error as LoadDefaultOrders.Error) {
            is LoadDefaultOrders.Error.EmptySortList -> {
                executor.publish(CatalogueStore.Label.UnexpectedError(error.code))
            }
        }
        return Unit
    }

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return LoadSortsEmptyList(executor, outcome, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return (create(p1 as Continuation<*>) as LoadSortsEmptyList).invokeSuspend(Result.success(Unit))
    }
}
