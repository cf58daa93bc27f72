/*
 * Resumes the player after logging a resume analytics event, and always reports success because
 * nothing the player returns is checked.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.features.playback.native_.model.Player
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class Resume : OutcomeUseCase<Unit, Resume.Error>() {
	sealed class Error

	private val player: Player by AndroidDi.diContainer.instance()

	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
		get() = {
			LogEvent(AnalyticsModel.Action.Resume)()
			player.resume()
			success()
		}
}
