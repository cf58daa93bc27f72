/*
 * Publishes an UnexpectedError label carrying the error code when a failed loadContentsById
 * outcome holds UnavailableContents, and does nothing for any other error. The outcome is captured
 * at construction and copied into each instance that create makes. invoke runs that copy straight
 * through with a success result and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentsById
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentById that publishes an unexpected error
 * when the failed outcome reports unavailable contents.
 */
internal class LoadContentByIdUnavailable(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*>,
    continuation: Continuation<Any?>?
): SuspendLambda(1, continuation), (Any?) -> Any? {
    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // Both casts throw ClassCastException if outcome is not a Failure or its error is not a
        // LoadContentsById.Error, so callers must pass only failed outcomes of that use case.
        val error = (outcome as Failure<*>).error as LoadContentsById.Error
        if (error is LoadContentsById.Error.UnavailableContents) {
            executor.publish(ContentStore.Label.UnexpectedError(error.code))
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentByIdUnavailable(executor, outcome, completion as Continuation<Any?>)

    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByIdUnavailable).invokeSuspend(Result.success(Unit))
}
