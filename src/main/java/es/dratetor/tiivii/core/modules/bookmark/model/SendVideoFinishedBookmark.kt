package es.dratetor.tiivii.core.modules.bookmark.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bookmark telling whether a video has finished playing.
 *
 * @property contentId The content id of the content to which the bookmark is associated.
 * @property key The key of the bookmark.
 * @property hasFinished A boolean value that indicates whether the video has finished playing or not.
 */
@Serializable
data class SendVideoFinishedBookmark(
    @SerialName(CONTENT_ID_PARAM)
    val contentId: Int,
    @SerialName(KEY_PARAM)
    val key: String,
    @SerialName(VALUE_PARAM)
    val hasFinished: Boolean
) {
    /**
     * These match the field names of SendLatestPositionBookmark, so both bookmarks share one
     * shape. Here "value" holds a plain boolean instead of a position object.
     */
    companion object {
        const val CONTENT_ID_PARAM = "contentid"
        const val KEY_PARAM = "key"
        const val VALUE_PARAM = "value"
    }
}
