/*
 * Turns a failed loadContentsByParticipant outcome into an UnexpectedError label carrying the
 * error's code, but only when the error is UnavailableContents; other errors publish nothing. The
 * executor and outcome are fixed at construction and passed on by create. invoke runs the new
 * instance once with a success result and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentsByParticipant
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentByParticipant that publishes an unexpected error
 * when the failed outcome reports unavailable contents.
 */
internal class LoadContentByParticipantUnavailable(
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
        // Throws ClassCastException if outcome is not a Failure or holds an error of another type,
        // so this lambda fits only the failure branches of that use case.
        val error = (outcome as Failure<*>).error as LoadContentsByParticipant.Error
        if (error is LoadContentsByParticipant.Error.UnavailableContents) {
            executor.publish(ContentStore.Label.UnexpectedError(error.code))
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentByParticipantUnavailable(executor, outcome, completion as Continuation<Any?>)

    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByParticipantUnavailable).invokeSuspend(Result.success(Unit))
}
