/*
 * Resolves which video URLs can be played for a content item, chosen by its content type. URLs
 * already embedded in the content are used first, and the network API is called only when none are
 * present. Results from the API are converted to the `Video` model through `toModel(type)`. The
 * service also keeps an in-memory set of content ids that the playlist methods share.
 */
package es.dratetor.tiivii.core.modules.video

import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType
import es.dratetor.tiivii.core.content.model.Model.Content
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.video.model.VideoModel.Model.Type
import es.dratetor.tiivii.core.modules.video.model.VideoModel.Model.Video
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultVideoService : VideoService {

    /**
     * Resolved through the app's Kodein container when first used, so the DI setup must register a
     * `VideoApi` binding before this is read.
     */
    private val videoApi by AndroidDi.diContainer.instance<VideoApi>()
    /**
     * A set, so adding the same content id twice keeps only one entry.
     */
    private val currentPlaybackPlaylist: MutableSet<Int> = mutableSetOf()

    override suspend fun getVideoUrls(
        content: Content,
        type: Type?
    ): Outcome<List<Video>, NetworkError> = when (content.type) {
        ContentType.VOD,
        ContentType.VOD_FORKED,
        ContentType.VOD_360 -> when {
            // The order of these branches sets the priority: embedded `nimbleUrls`, then the admin
            // URL, then a SMIL lookup. With `type` HLS, only HLS entries are kept, so the result
            // can be empty even when the URL list is not.
            content.nimbleUrls.isNotEmpty() -> {
                success(
                    when (type) {
                        null -> (content.nimbleUrls)
                        else -> (content.nimbleUrls.filter { video -> video.type == type })
                    }
                )
            }
            // The admin URL is always labelled HLS, and the requested `type` is not applied to it.
            content.adminTiiviiUrl != null -> {
                success(
                    listOf(
                        Video(
                            content.adminTiiviiUrl,
                            Type.HLS
                        )
                    )
                )
            }
            content.smil != null -> {
                videoApi.getVodUrls(content.smil)
                    .map { it.toModel(type) }
            }
            else -> {
                success(emptyList())
            }
        }

        // The embedded `streaming` list is returned as it is, without filtering by `type`.
        ContentType.LIVE_TIIVII ->
            if (content.streaming.isEmpty()) {
                videoApi.getStreamUrls(content.author)
                    .map { it.toModel(type) }
            } else {
                success(content.streaming)
            }
        ContentType.LIVE ->
            videoApi.getStreamUrls(content.author)
                .map { it.toModel(type) }
        // These types have no playable URLs, so they return an empty success without any network
        // call.
        ContentType.AR,
        ContentType.VR,
        ContentType.UNKNOWN,
        ContentType.IFRAME,
        ContentType.NEWS,
        ContentType.CONTAINER -> success(emptyList())
    }

    override suspend fun getPlaybackPlaylist(): MutableSet<Int> {
        // Returns the live set itself rather than a copy, so changes made by callers alter the
        // service's state.
        return currentPlaybackPlaylist
    }

    override suspend fun addContentToPlaybackPlaylist(contentId: Int) {
        currentPlaybackPlaylist += contentId
    }

    override suspend fun resetPlaybackPlaylist() {
        currentPlaybackPlaylist.clear()
    }
}
