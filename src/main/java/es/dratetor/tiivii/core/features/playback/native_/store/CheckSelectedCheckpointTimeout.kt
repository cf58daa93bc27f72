/*
 * A one-shot suspend callback that ignores its input. invoke creates a fresh copy tied to the
 * caller's continuation and immediately runs that copy's body. The body publishes RequestTimedOut
 * through the executor and returns Unit, with no suspension point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.playback.native_.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

/**
 * Suspend callback that publishes [PlaybackStore.Label.RequestTimedOut].
 */
internal class CheckSelectedCheckpointTimeout(
	  private val executor: PlaybackStoreFactory.DefaultExecutor,
		completion: Continuation<Any?>?
	) : SuspendLambda(1, completion), Function1<Any?, Any?>{

	  private var label: Int = 0

	  override fun invoke(completion: Any?): Any? {
        // Each call works on a new instance built by create, so the label guard below sees 0.
        return (create(completion as Continuation<*>) as CheckSelectedCheckpointTimeout).invokeSuspend(Result.success(Unit))
      }

	  @Suppress("UNCHECKED_CAST")
	  override fun create(completion: Continuation<*>): Continuation<Unit> {
        return CheckSelectedCheckpointTimeout(this.executor, completion as Continuation<Any?>)
      }

    override fun invokeSuspend(result: Result<Any?>): Any? {
      if (label != 0) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      // A failed result is rethrown here, and then no label is published.
      result.throwOnFailure()
    	this.executor.publish(PlaybackStore.Label.RequestTimedOut)
    		return Unit
  	}
	}
