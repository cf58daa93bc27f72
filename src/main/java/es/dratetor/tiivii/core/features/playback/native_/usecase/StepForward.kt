/*
 * Advances the injected Player by millis milliseconds and returns success(Unit) once stepForward
 * returns, in the same way as StepBackwards.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.features.playback.native_.model.Player
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class StepForward(private val millis: Long) : OutcomeUseCase<Unit, StepForward.Error>() {
    private val player: Player by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> = {
        player.stepForward(millis)
        success(Unit)
    }

    /**
     * Empty error hierarchy: work has no failure path of its own, only the success result.
     */
    sealed class Error {
    }
}
