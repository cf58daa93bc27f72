/*
 * Defines the contract for resolving a content item's playable videos and for managing a set of
 * content ids that belong to the current playback playlist.
 */
package es.dratetor.tiivii.core.modules.video

import es.dratetor.tiivii.core.content.model.Model.Content
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.video.model.VideoModel.Model.Type
import es.dratetor.tiivii.core.modules.video.model.VideoModel.Model.Video
import es.dratetor.tiivii.core.util.Outcome

interface VideoService {
    suspend fun getVideoUrls(content: Content, type: Type? = null): Outcome<List<Video>, NetworkError>
    /**
     * The returned set is mutable, so callers can change the playlist without going through the
     * service.
     */
    suspend fun getPlaybackPlaylist(): MutableSet<Int>
    suspend fun addContentToPlaybackPlaylist(contentId: Int)
    suspend fun resetPlaybackPlaylist()
}
