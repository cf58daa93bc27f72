/*
 * Pauses the player after logging a pause analytics event. It then may save a position bookmark
 * built from the paused state that the player returns, and it always ends in success.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.features.playback.native_.model.Player
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.usecase.UpdateLatestPositionBookmark
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

/**
 * When lastBookmarkPosSec is null, no bookmark is saved, even if the player reports a paused
 * state.
 */
class Pause(private val lastBookmarkPosSec: Int?) : OutcomeUseCase<Unit, Play.Error>() {
	sealed class Error

	private val player: Player by AndroidDi.diContainer.instance()

	override val work: suspend TryOutcomeContext<Play.Error>.() -> Outcome<Unit, Play.Error>
		get() = {
			LogEvent(AnalyticsModel.Action.Pause)()
			val pausedState = player.pause()
			val durationMs = pausedState?.durationMs
			// Store the position bookmark only when the paused content has a known duration
			if (pausedState != null && durationMs != null && lastBookmarkPosSec != null) {
				// The paused position is given in milliseconds next to lastBookmarkPosSec in
				// seconds. The bookmark use case is called before success is returned, and its
				// result is discarded.
				val bookmark = UpdateLatestPositionBookmark(pausedState.contentId, pausedState.posMs, durationMs, lastBookmarkPosSec, true)
				bookmark()
			}
			success()
		}
}
