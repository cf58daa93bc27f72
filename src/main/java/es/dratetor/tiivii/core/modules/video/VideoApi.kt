/*
 * Describes the network calls that fetch raw video URL responses for a live streamer or for a VOD
 * SMIL reference, with failures returned as `NetworkError`.
 */
package es.dratetor.tiivii.core.modules.video

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.video.model.VideoModel.ApiResponse.VideoUrls
import es.dratetor.tiivii.core.modules.video.model.VideoModel.Model.Type
import es.dratetor.tiivii.core.util.Outcome

interface VideoApi {

    /**
     * `DefaultVideoService` never passes `type` here; it filters through `toModel` instead.
     */
    suspend fun getStreamUrls(
        streamer: String,
        type: Type? = null
    ): Outcome<VideoUrls, NetworkError>

    suspend fun getVodUrls(
        smil: String
    ): Outcome<VideoUrls, NetworkError>
}
