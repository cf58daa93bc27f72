/*
 * Declares the MVIKotlin store contract for web playback: the intents it accepts, the state it
 * holds and the labels it emits as one-shot events.
 */
package es.dratetor.tiivii.core.features.playback.web.store

import androidx.fragment.app.FragmentActivity
import com.arkivanov.mvikotlin.core.store.Store
import com.google.android.gms.common.api.ResolvableApiException
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import java.lang.ref.WeakReference

interface PlaybackStore : Store<PlaybackStore.Intent, PlaybackStore.State, PlaybackStore.Label> {

    sealed class Intent {
        object LogPlaybackView: Intent()
        /**
         * The activity is held weakly so the store does not keep it alive, so `get()` may return
         * null once it is collected.
         */
        data class RequestVideoUrl(val contentId: Int, val activity: WeakReference<FragmentActivity>): Intent()
        data class LocationPermission(val granted: Boolean): Intent()
        data class LocationTracking( val enabled: Boolean): Intent()
    }

    /**
     * Only videoUrl and retrievingUrl reach the view through STATE_TO_MODEL.
     */
    data class State(
        val videoUrl: String?,
        val retrievingUrl: Boolean,
        val contentId: Int?,
        val activity: WeakReference<FragmentActivity>?,
    )

    /**
     * Action has no subclasses, so no action value can exist.
     */
    sealed class Action

    sealed class Label {
        data class UnexpectedError(val error: String) : Label()
        data class TrackingPermissionRequired(val explainToUser: Boolean) : Label()
        /**
         * Carries the Play services exception so the view can start its resolution.
         */
        data class GpsDisabled(val error: ResolvableApiException) : Label()
        data class PlaybackLocked(val reason: PlaybackModel.Model.PlaybackLockReason) : Label()
        object VideoUrlUnavailable : Label()
        object UserSessionExpired : Label()
    }
}
