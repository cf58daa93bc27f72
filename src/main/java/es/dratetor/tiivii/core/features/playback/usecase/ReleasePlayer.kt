/*
 * Use case that releases the player resolved from the dependency container, then returns a success
 * outcome.
 */
package es.dratetor.tiivii.core.features.playback.usecase

import es.dratetor.tiivii.core.features.playback.native_.model.Player
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

/**
 * Releases the player
 *
 * @see Error All possible errors from running the use case
 */
class ReleasePlayer : OutcomeUseCase<Unit, ReleasePlayer.Error>() {

	/**
	 * The container delegate resolves the player lazily, so the lookup happens the first time work
	 * runs rather than at construction.
	 */
	private val player: Player by AndroidDi.diContainer.instance()

	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> = {
		player.release()
		success()
	}

	sealed class Error
}
