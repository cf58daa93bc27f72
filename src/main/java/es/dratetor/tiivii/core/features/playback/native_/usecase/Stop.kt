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

class Stop(private val lastBookmarkPosSec: Int?) : OutcomeUseCase<Unit, Play.Error>() {
    private val player: Player by AndroidDi.diContainer.instance()

    /**
     * The Stop event is logged before stopping, so it is recorded even when stop() returns null.
     */
    override val work: suspend TryOutcomeContext<Play.Error>.() -> Outcome<Unit, Play.Error> = {
        LogEvent(AnalyticsModel.Action.Stop)()

        player.stop()?.also { play ->
            play.durationMs
                ?.also { duration ->
                    lastBookmarkPosSec?.run {
                        // Runs only if stop() returned a play with a known duration and
                        // lastBookmarkPosSec is non-null. Otherwise no bookmark is written and the
                        // result is still success. lastBookmarkPosSec fills
                        // lastPosSec, while posMs takes play.posMs.
                        UpdateLatestPositionBookmark(
                            contentId = play.contentId,
                            posMs = play.posMs,
                            durationMs = duration,
                            lastPosSec = this,
                            overrideProgressCheck = true
                        )()
                    }
                }
        }

        success()
    }

    sealed class Error {
    }
}
