/*
 * A one-shot suspend callback bound to an outcome that is expected to be a Failure. invoke creates
 * a copy sharing the same executor and outcome and runs it at once. That copy publishes
 * UnexpectedError with the error's code only when the error is UserSessionUnavailable, and it
 * returns Unit without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.playback.native_.store

import es.dratetor.tiivii.core.features.playback.native_.usecase.CheckCheckpointOptionSelected;
import es.dratetor.tiivii.core.util.Failure;
import es.dratetor.tiivii.core.util.Outcome;

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

/**
 * Suspend callback that publishes [PlaybackStore.Label.UnexpectedError] with the error code of
 * the failed [outcome] when that error is [CheckCheckpointOptionSelected.Error.UserSessionUnavailable].
 */
internal class CheckSelectedCheckpointUnexpectedError(
	  private val executor: PlaybackStoreFactory.DefaultExecutor,
		private val outcome: Outcome,
	  completion: Continuation<Any?>?
	) : SuspendLambda(1, completion), Function1<Any?, Any?> {

	private var label: Int = 0

	override fun invoke(completion: Any?):Any? {
            return (create(completion as Continuation<*>) as CheckSelectedCheckpointUnexpectedError).invokeSuspend(Result.success(Unit))
        }

	@Suppress("UNCHECKED_CAST")
	override fun create(completion: Continuation<*>): Continuation<Unit> {
            // The outcome is passed on, so the copy that actually runs inspects the same failure
            // as this instance.
            return CheckSelectedCheckpointUnexpectedError(this.executor, this.outcome, completion as Continuation<Any?>)
        }

	  override fun invokeSuspend(result: Result<Any?>): Any? {
			if (label != 0) {
				throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
			}
			result.throwOnFailure()
			// These casts throw ClassCastException if the outcome is not a Failure or its error is
			// not a CheckCheckpointOptionSelected.Error. Any other error value skips the publish
			// and just returns Unit.
			if(((outcome as Failure).error as CheckCheckpointOptionSelected.Error) == CheckCheckpointOptionSelected.Error.UserSessionUnavailable){
				this.executor.publish(PlaybackStore.Label.UnexpectedError(((outcome as Failure).error as CheckCheckpointOptionSelected.Error).code))
	    }
  		return Unit
    }
}
