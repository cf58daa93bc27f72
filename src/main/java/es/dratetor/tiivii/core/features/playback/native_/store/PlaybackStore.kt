/*
 * Declares the contract of an MVIKotlin store for native playback: callers push Intent values,
 * observe the State snapshot and collect Label values as one-off events. Intents cover preparing
 * content on a surface, transport controls, seeking, location permission and tracking, chat,
 * checkpoint answers and loading the next content.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

import androidx.fragment.app.FragmentActivity

import com.arkivanov.mvikotlin.core.store.Store
import com.google.android.gms.common.api.ResolvableApiException

import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.native_.model.Surface
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.core.util.LoadingModel

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job

interface PlaybackStore :
    Store<PlaybackStore.Intent, PlaybackStore.State, PlaybackStore.Label> {

    sealed class Intent {
        /**
         * The activity is held through a WeakReference so a Prepare intent kept in the store never
         * keeps a destroyed activity reachable.
         */
        data class Prepare(val contentId: Int, val surface: Surface, val activity: WeakReference<FragmentActivity>, val chainedPlayback: Boolean): Intent()
        object Play: Intent()
        object Pause: Intent()
        object Stop: Intent()
        data class StepForward(val millis: Long): Intent()
        data class StepBackwards(val millis: Long): Intent()
        data class LocationPermission(val granted: Boolean): Intent()
        data class LocationTracking(val enabled: Boolean): Intent()
        object ConnectChat: Intent()
        object DisconnectChat: Intent()
        data class SendChatMessage(val message: String): Intent()
        data class SelectCheckpointOption(val optionId: Int, val checkpointId: Int): Intent()
        object GetNextContent: Intent()
    }

    /**
     * State keeps the running coroutine Jobs for playback and chat, so whoever holds the state can
     * cancel them. Position and bookmark fields use different units: posMs is milliseconds and
     * lastBookmarkPosSec is seconds.
     */
    data class State(
        val activity: WeakReference<FragmentActivity>?,
        val playbackFlowJob: Job?,
        val content: PlaybackModel.Model.PlaybackContent?,
        val contentStartTimeMs: Long?,
        val nextContent: NextContentModel.Model.NextContent?,
        val surface: Surface?,
        val playbackStatus: PlaybackModel.Model.PlaybackStatus,
        val speedRate: Float,
        val posMs: Long,
        val durationMs: Long?,
        val startPercent: Int,
        val shareQrBase64: String?,
        val timeline: List<TimelineModel.Model.Timespot>,
        val chat: List<ChatModel.Model.Message>,
        val chatStatus: ChatModel.Model.ChatStatus,
        val chatFlowJob: Job?,
        val loadingNextContent: LoadingModel.Model.LoadState,
        val lastBookmarkPosSec: Int?,
    )

    /**
     * Action has no subclasses, so no Action value can be created from this declaration.
     */
    sealed class Action

    /**
     * Labels are delivered once and not retained, unlike State, so a consumer that subscribes late
     * misses earlier ones.
     */
    sealed class Label {
        object PlaybackNotReady : Label()
        data class UnrecoverablePlaybackError(val message: String): Label()
        data class UnexpectedError(val code: String) : Label()
        data class IllegalOperationError(val reason: String) : Label()
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
        data class PlaybackLocked(val reason: PlaybackModel.Model.PlaybackLockReason) : Label()
        data class GameActionSent(val actionResult: GameModel.Model.ActionResult) : Label()
        data class UserCheckpointReached(val checkpoint: CheckpointModel.Model.Checkpoint): Label()
        data class TrackingPermissionRequired(val explainToUser: Boolean): Label()
        /**
         * A ResolvableApiException from Google Play services can be resolved with
         * startResolutionForResult on an activity, which lets the receiver prompt the user to turn
         * location on.
         */
        data class GpsDisabled(val error: ResolvableApiException): Label()
    }
}
