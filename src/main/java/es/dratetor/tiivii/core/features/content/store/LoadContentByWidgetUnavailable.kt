/*
 * Publishes an UnexpectedError label with the error's code when a failed loadContentsByWidget
 * outcome holds either UnavailableContents or UnsupportedWidgetType, and nothing for any other
 * error. The outcome captured at construction is handed to each copy that create makes. invoke
 * runs that copy once with a success result and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentsByWidget
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda used by loadContentByWidget that publishes an unexpected error
 * when the failed outcome reports unavailable contents or an unsupported widget type.
 */
internal class LoadContentByWidgetUnavailable(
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
        val error = (outcome as Failure<*>).error as LoadContentsByWidget.Error
        // UnavailableContents is matched by type, so any instance passes whatever its code.
        // UnsupportedWidgetType is matched by == against that one value. Any other
        // LoadContentsByWidget.Error falls through, and nothing is published.
        if (error is LoadContentsByWidget.Error.UnavailableContents
            || error == LoadContentsByWidget.Error.UnsupportedWidgetType) {
            executor.publish(ContentStore.Label.UnexpectedError(error.code))
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        LoadContentByWidgetUnavailable(executor, outcome, completion as Continuation<Any?>)

    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as LoadContentByWidgetUnavailable).invokeSuspend(Result.success(Unit))
}
