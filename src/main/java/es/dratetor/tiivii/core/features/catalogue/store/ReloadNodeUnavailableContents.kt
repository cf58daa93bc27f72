/*
 * Suspend block that reports a node reload whose contents are unavailable. It takes the error from
 * a Failure outcome, marks content loading as failed in the store, then publishes an
 * unexpected-error label with the error's code. invoke creates a copy bound to the given
 * continuation, keeping the same outcome, and runs it at once.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.features.catalogue.usecase.ReloadContents
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ReloadNodeUnavailableContents(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), (Any?) -> Any? {
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A non-zero label means resume before invoke; the block has only one step.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // Throws ClassCastException unless the outcome is a Failure whose error is a
        // ReloadContents.Error.
        when (val error = (outcome as Failure).error as ReloadContents.Error) {
            is ReloadContents.Error.UnavailableContents -> {
                // Unlike the node-loading handlers, this dispatches the content-loading error
                // result.
                executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
                executor.publish(
                    CatalogueStore.Label.UnexpectedError(error.code)
                )
            }
        }
        return Unit
    }

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return ReloadNodeUnavailableContents(executor, outcome, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?): Any? {
        return (create(p1 as Continuation<*>) as ReloadNodeUnavailableContents).invokeSuspend(Result.success(Unit))
    }
}
