/*
 * Holds a message and publishes it as an IllegalOperationError label through the executor when
 * called as a zero-argument function; invoke only delegates to publishError.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

/**
 * Publishes an [PlaybackStore.Label.IllegalOperationError] carrying [error].
 */
internal class CheckSelectedCheckpointError1(
    private val executor: PlaybackStoreFactory.DefaultExecutor,
    private val error: String
) : Lambda<Unit>(0), Function0<Unit> {

	override fun invoke() {
			publishError()
	}

	fun publishError() {
			this.executor.publish(PlaybackStore.Label.IllegalOperationError(this.error))
	}
}
