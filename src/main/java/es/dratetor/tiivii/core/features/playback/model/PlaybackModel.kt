/*
 * Wraps the native playback content with the start and bookmark positions, start time, share QR
 * data and location tracking status of a prepared player.
 */
package es.dratetor.tiivii.core.features.playback.model

import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel as NativePlaybackModel
import es.dratetor.tiivii.core.modules.geolocation.LocationModel

class PlaybackModel {
    sealed class Model {
        /**
         * Only startPositionSec, content and tracking status are non-null; the bookmark, start
         * time and QR fields may be absent.
         */
        data class PlayerPrepared(
                val content: NativePlaybackModel.Model.PlaybackContent,
                val startPositionSec: Int,
                val lastBookmarkPosSec: Int?,
                val startTimeMs: Long?,
                val shareQrBase64: String?,
                val locationTrackingStatus: LocationModel.Model.LocationTrackingStatus
        )
    }
}
