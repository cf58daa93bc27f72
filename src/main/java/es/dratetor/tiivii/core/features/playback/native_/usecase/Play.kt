/*
 * Turns the native player's update stream into a stream of enhanced playback outcomes for one
 * content item, adding timespots and a checkpoint to each update and recording bookmark and
 * analytics positions along the way. Play chooses a live or VOD pipeline from the content type.
 * Both pipelines map each distinct player update, pass each tracking use case the value it
 * returned last time, and turn a non-recoverable player error into a failure. The live pipeline
 * also combines player updates with a timeline connection and accumulates the timespots it
 * receives. The last-value fields live on the instance, so they persist across emissions and
 * across repeated runs of work.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel.Model.EnhancedPlayback
import es.dratetor.tiivii.core.features.playback.native_.model.Player
import es.dratetor.tiivii.core.modules.checkpoint.CheckpointService
import es.dratetor.tiivii.core.modules.timeline.TimelineService
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel.Model.Timespot
import es.dratetor.tiivii.core.usecase.UpdateLatestAnalyticsPositionLive
import es.dratetor.tiivii.core.usecase.UpdateLatestAnalyticsPositionVod
import es.dratetor.tiivii.core.usecase.UpdateLatestPositionBookmark
import es.dratetor.tiivii.core.util.FlowUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import org.kodein.di.instance

class Play(
    private val startPositionSec: Int,
    private val content: Model.Content,
) : FlowUseCase<EnhancedPlayback, Play.Error>() {
    /**
     * The getter returns a new lambda on each access, and each call builds a fresh flow for the
     * content passed to the constructor.
     */
    override val work: suspend () -> Flow<Outcome<EnhancedPlayback, Error>>
        get() = { getPlaybackFlow(content) }

    private val player: Player by AndroidDi.getDiContainer().instance()
    private val timelineService: TimelineService by AndroidDi.getDiContainer().instance()
    private val checkpointService: CheckpointService by AndroidDi.getDiContainer().instance()

    /**
     * Each of these fields holds what the matching use case returned last and is fed into its next
     * call. lastPosSec becomes null whenever the bookmark outcome is not a success, because
     * getOrNull is used.
     */
    private var lastPosSec: Int? = null
    private var lastAnalyticsPercent: Int? = null
    private var lastAnalyticsTimestamp: Long? = null

    private suspend fun getPlaybackFlow(content: Model.Content): Flow<Outcome<EnhancedPlayback, Error>> {
        // LIVE and LIVE_TIIVII take the live pipeline. Every other type, UNKNOWN included, takes
        // the VOD pipeline.
        return when (content.type) {
            ContentTypeModel.Model.ContentType.LIVE,
            ContentTypeModel.Model.ContentType.LIVE_TIIVII,
            -> getLivePlaybackFlow(content)

            ContentTypeModel.Model.ContentType.VOD,
            ContentTypeModel.Model.ContentType.VOD_360,
            ContentTypeModel.Model.ContentType.VOD_FORKED,
            ContentTypeModel.Model.ContentType.CONTAINER,
            ContentTypeModel.Model.ContentType.AR,
            ContentTypeModel.Model.ContentType.VR,
            ContentTypeModel.Model.ContentType.IFRAME,
            ContentTypeModel.Model.ContentType.NEWS,
            ContentTypeModel.Model.ContentType.UNKNOWN,
            -> getVodPlaybackFlow(content)
        }
    }

    private suspend fun getVodPlaybackFlow(content: Model.Content): Flow<Outcome<EnhancedPlayback, Error>> {
        // distinctUntilChanged drops consecutive equal updates, so an unchanged state does not
        // repeat the lookups and tracking calls.
        return player.play(startPositionSec).distinctUntilChanged()
            .map { playback ->
                var timespots: List<Timespot> = emptyList()

                // The division truncates, so 12999 ms gives second 12.
                val posSec = (playback.posMs / 1000).toInt()

                if (content.type == ContentTypeModel.Model.ContentType.VOD ||
                    content.type == ContentTypeModel.Model.ContentType.VOD_360 ||
                    content.type == ContentTypeModel.Model.ContentType.VOD_FORKED
                ) {
                    // Timespots are only looked up for VOD content
                    timespots = timelineService.getVodTimespots(content.id, posSec)
                }

                // The bookmark is only updated when the duration is known. With a null duration,
                // lastPosSec keeps its previous value.
                playback.durationMs?.let {
                    lastPosSec = UpdateLatestPositionBookmark(
                        content.id,
                        playback.posMs,
                        it,
                        lastPosSec
                    ).invoke().getOrNull()
                }
                // Unlike the bookmark call, the VOD analytics call runs even when durationMs is
                // null.
                lastAnalyticsPercent = UpdateLatestAnalyticsPositionVod(
                    content.id,
                    playback.posMs,
                    playback.durationMs,
                    lastAnalyticsPercent
                ).invoke()

                val checkpoint = checkpointService.getCheckpoint(content.id, posSec)

                // Tracking has already run by this point. A recoverable error falls through and is
                // still emitted as a success.
                if (playback.error != null) {
                    if (!playback.error.recoverable) {
                        return@map failure(Error.UnrecoverableError(playback.error.message))
                    }
                }

                success(playback.enhance(timespots, checkpoint))
            }
    }

    private suspend fun getLivePlaybackFlow(content: Model.Content): Flow<Outcome<EnhancedPlayback, Error>> {
        // Emitting null first lets combine produce output before the timeline sends its first
        // timespot, since combine waits for one value from each flow.
        val livePlayFlow = timelineService.connect(content.id)
            .onStart<Timespot?> { emit(null) }
        // One list per call of this method, shared by every combined emission, so timespots
        // accumulate for the life of the flow.
        val timespots = mutableListOf<Timespot>()

        val playbackFlow = player.play(startPositionSec).distinctUntilChanged()
            .map { playback ->
                val posSec = (playback.posMs / 1000).toInt()

                playback.durationMs?.let {
                    lastPosSec = UpdateLatestPositionBookmark(
                        content.id,
                        playback.posMs,
                        it,
                        lastPosSec
                    ).invoke().getOrNull()
                }

                // Live analytics is keyed on the previous timestamp rather than on a position.
                lastAnalyticsTimestamp =
                    UpdateLatestAnalyticsPositionLive(content.id, lastAnalyticsTimestamp).invoke()

                val checkpoint = checkpointService.getCheckpoint(content.id, posSec)

                if (playback.error != null) {
                    if (!playback.error.recoverable) {
                        return@map failure(Error.UnrecoverableError(playback.error.message))
                    }
                }

                // Timespots are left empty here and filled in by the combine step below.
                success(playback.enhance(emptyList(), checkpoint))
            }

        // combine re-emits whenever either side emits, so a new timespot re-sends the latest
        // playback with the updated list.
        return playbackFlow.combine(livePlayFlow) { playback, timespot ->
            playback.map {
                if (timespot != null) {
                    // contains relies on equality, so a repeated timespot is not added twice. The
                    // same mutable list instance goes into every copy.
                    if (!timespots.contains(timespot)) {
                        timespots.add(timespot)
                    }
                    it.copy(
                        timespots = timespots
                    )
                } else {
                    // A null timespot, such as the initial onStart value, empties the emitted
                    // timespots but leaves the accumulated list untouched.
                    it.copy(
                        timespots = emptyList()
                    )
                }
            }
        }
    }

    /**
     * The only variant carries the player's error message.
     */
    sealed class Error {
        data class UnrecoverableError(val message: String) : Error()
    }
}
