@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.playback.native_.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State of a suspended `getNextContent` call, resumed by re-entering the executor.
 */
internal class GetNextContentContinuation(
	  private val executor: PlaybackStoreFactory.DefaultExecutor,
		completion: Continuation<Any?>?
	) : ContinuationImpl(completion){
	  @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    /**
     * A local saved across the suspension point.
     */
    @JvmField var spilled0: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
      this.result = result.value
      // The sign bit tells the executor that this is a resumption, not a fresh call
      this.label = this.label or Int.MIN_VALUE
      // Re-enters getNextContent with this continuation so it continues from label with the saved
      // local.
      return this.executor.getNextContent(null, this)
    }
	}
