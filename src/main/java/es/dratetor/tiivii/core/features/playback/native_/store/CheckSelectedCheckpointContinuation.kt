@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.playback.native_.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State of a suspended `checkSelectedCheckpoint` call, resumed by re-entering the executor.
 */
internal class CheckSelectedCheckpointContinuation(
	  private val executor: PlaybackStoreFactory.DefaultExecutor,
		completion: Continuation<Any?>?
	) : ContinuationImpl(completion){
	  /**
	   * Value or failure the suspended call was resumed with, kept for the re-entered executor.
	   */
	  @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    /**
     * Locals saved across the suspension point.
     */
    @JvmField var spilled1: Any? = null
    @JvmField var spilled0: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
      this.result = result.value
      // The sign bit tells the executor that this is a resumption, not a fresh call
      this.label = this.label or Int.MIN_VALUE
      // Re-enters checkSelectedCheckpoint with this continuation so it continues from label.
      return this.executor.checkSelectedCheckpoint(0, 0, null, null, this)
    }
	}
