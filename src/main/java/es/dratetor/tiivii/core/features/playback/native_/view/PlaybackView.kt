/*
 * Defines the contract between the playback screen and its MVI store. The screen sends Event
 * values for user actions (prepare, transport control, location, chat, checkpoints, next content)
 * and renders each Model snapshot it receives. One-off results that should not persist in state,
 * such as errors, locks, reached checkpoints and permission or GPS prompts, are sealed Output
 * values.
 */
package es.dratetor.tiivii.core.features.playback.native_.view

import androidx.fragment.app.FragmentActivity

import com.arkivanov.mvikotlin.core.view.MviView
import com.google.android.gms.common.api.ResolvableApiException

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.native_.model.Surface
import es.dratetor.tiivii.core.image.ViewModel
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.core.util.LoadingModel

import java.lang.ref.WeakReference

interface PlaybackView : MviView<PlaybackView.Model, PlaybackView.Event> {

    sealed class Event {
        /**
         * The activity is held through a WeakReference so that a queued or stored event does not
         * keep a destroyed activity alive. Whoever reads it must expect get() to return null.
         */
        data class Prepare(
            val contentId: Int, val surface: Surface,
            val activity: WeakReference<FragmentActivity>,
            val chainedPlayback: Boolean
        ) : Event()

        object Play : Event()

        object Pause : Event()

        object Stop : Event()

        /**
         * The step size is given in milliseconds relative to the current position, not as an
         * absolute target position.
         */
        data class StepForward(val millis: Long) : Event()

        data class StepBackwards(val millis: Long) : Event()

        data class LocationPermission(val granted: Boolean) : Event()

        /**
         * Kept apart from LocationPermission: one reports the user's answer to a permission
         * prompt, the other switches tracking on or off.
         */
        data class LocationTracking(val enabled: Boolean) : Event()

        object ConnectChat : Event()

        object DisconnectChat : Event()

        data class SendChatMessage(val message: String) : Event()

        /**
         * Carries the checkpoint id together with the option id so the selection can be tied to
         * the checkpoint it answers.
         */
        data class SelectCheckpointOption(val optionId: Int, val checkpointId: Int) : Event()

        object GetNextContent : Event()
    }

    /**
     * The Model represents the current state of the UI
     */
    data class Model(
        val content: PlaybackModel.ViewModel.PlaybackContent?,
        val contentType: ContentTypeModel.ViewModel.ContentType?,
        val contentTitle: String?,
        val contentSubtitle: String?,
        val contentDescription: String?,
        val contentImage: ViewModel.Image?,
        val contentStartTimeMs: Long?,
        val nextContent: NextContentModel.ViewModel.NextContent?,
        val surface: Surface?,
        val playbackStatus: PlaybackModel.ViewModel.PlaybackStatus,
        val speedRate: Float,
        val posMs: Long,
        val durationMs: Long?,
        val shareQrBase64: String?,
        val timeline: List<TimelineModel.ViewModel.Timespot>,
        val checkpoints: List<CheckpointModel.ViewModel.Checkpoint>,
        val chat: List<ChatModel.ViewModel.Message>,
        val chatStatus: ChatModel.ViewModel.ChatStatus,
        val loadingNextContent: LoadingModel.ViewModel.LoadState
    )

    /**
     * Output represents the result of some actions perform against the model
     */
    sealed class Output {
        /**
         * Output cases without a payload are singletons, and those with one are data classes
         * compared by value.
         */
        object PlaybackNotReady : Output()
        data class UnexpectedError(val code: String) : Output()
        data class IllegalOperationError(val reason: String) : Output()
        object RequestTimedOut : Output()
        data class UnrecoverablePlaybackError(val message: String) : Output()
        data class PlaybackLocked(val reason: PlaybackModel.ViewModel.PlaybackLockReason) :
            Output()

        object UserSessionExpired : Output()
        data class GameActionSent(
            val actionResult: GameModel.ViewModel.ActionResult
        ) : Output()

        data class UserCheckpointReached(val checkpoint: CheckpointModel.ViewModel.Checkpoint) :
            Output()

        /**
         * explainToUser tells the screen whether to show a rationale before asking for the
         * permission again.
         */
        data class TrackingPermissionRequired(val explainToUser: Boolean) : Output()
        /**
         * A ResolvableApiException from Play services can start its resolution, so the screen can
         * show the system dialog that asks the user to turn location on.
         */
        data class GpsDisabled(val error: ResolvableApiException) : Output()
    }
}
