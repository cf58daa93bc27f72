/*
 * Plays one content item from a start percentage and forwards each emitted result to the store
 * executor. Successful updates are dispatched as playback state and may publish checkpoint and
 * game-action labels. Failures become unrecoverable-error labels. Two local flags keep the start
 * and finish game actions to at most one each per run.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.native_.usecase.Play
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import kotlinx.coroutines.flow.collect

internal class PlayJob(
    private val executor: PlaybackStoreFactory.DefaultExecutor,
    private val startPercent: Int,
    private val content: Model.Content,
) {
    suspend fun run() {
        val playFlow =
            Play(
                startPercent,
                content,
            ).invoke()

        // These flags live only for one run call, so a later run sends both actions again.
        var startActionNotified = false
        var finishActionNotified = false
        playFlow.collect {
            when (it) {
                is Success -> {
                    // Success values are expected to be EnhancedPlayback, and this cast requires
                    // it.
                    val playModel = it.value as PlaybackModel.Model.EnhancedPlayback
                    executor.dispatch(PlaybackStoreFactory.Result.PlaybackUpdate(playModel))
                    // A checkpoint label is published on every update that carries one, not only
                    // the first.
                    playModel.checkpoint?.let { executor.publish(PlaybackStore.Label.UserCheckpointReached(it)) }
                    // The on-start action is sent on the first successful update, after that
                    // update has been dispatched.
                    if (!startActionNotified) {
                        val startActionReport =
                            SendGameAction(
                                "on-start",
                                content,
                            ).invoke()
                        executor.publish(PlaybackStore.Label.GameActionSent(startActionReport))
                        startActionNotified = true
                    }
                    // This runs after the start block, so if the first update has already reached
                    // the end, on-start is published before on-finish within the same emission.
                    if (!finishActionNotified && playModel.hasReachedEnd()) {
                        val finishActionReport =
                            SendGameAction(
                                "on-finish",
                                content,
                            ).invoke()
                        executor.publish(PlaybackStore.Label.GameActionSent(finishActionReport))
                        finishActionNotified = true
                    }
                }

                is Failure -> {
                    // A failure does not end collection, so later emissions from the flow are
                    // still handled.
                    when (val error = it.error) {
                        is Play.Error.UnrecoverableError ->
                            executor.publish(PlaybackStore.Label.UnrecoverablePlaybackError(error.message))
                    }
                }
            }
        }
    }
}
