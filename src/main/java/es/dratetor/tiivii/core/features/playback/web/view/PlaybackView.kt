/*
 * Declares the state a playback view renders, the events it sends to an MVIKotlin store, and
 * Output values reporting outcomes such as a location settings error, locked playback, a
 * permission request or an unavailable video URL.
 */
package es.dratetor.tiivii.core.features.playback.web.view

import androidx.fragment.app.FragmentActivity
import com.arkivanov.mvikotlin.core.view.MviView
import com.google.android.gms.common.api.ResolvableApiException
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import java.lang.ref.WeakReference

interface PlaybackView : MviView<PlaybackView.Model, PlaybackView.Event> {
    /**
     * A null videoUrl with retrievingUrl true means a lookup is still in progress.
     */
    data class Model(
        val videoUrl: String?,
        val retrievingUrl: Boolean,
    )

    sealed class Event {
        /**
         * The activity is held weakly so that a queued event cannot keep a destroyed screen in
         * memory.
         */
        data class RequestVideoUrl(val contentId: Int, val activity: WeakReference<FragmentActivity>) : Event()
        data class LocationPermission(val granted: Boolean) : Event()
        data class LocationTracking(val enabled: Boolean) : Event()
        object LogPlaybackView : Event()
    }

    sealed class Output {
        /**
         * Passing the ResolvableApiException lets a receiver start its resolution, which asks the
         * user to turn on location settings.
         */
        data class GpsDisabled(val error: ResolvableApiException) : Output()
        data class PlaybackLocked(val reason: PlaybackModel.ViewModel.PlaybackLockReason) : Output()
        data class TrackingPermissionRequired(val explainToUser: Boolean) : Output()
        data class UnexpectedError(val error: String) : Output()
        object UserSessionExpired : Output()
        object VideoUrlUnavailable : Output()
    }
}
