package es.dratetor.tiivii.core.modules.bookmark.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bookmark holding the latest playback position of a video.
 *
 * @property contentId The content id of the content to which the bookmark is associated.
 * @property key The key of the bookmark.
 * @property value The latest position of the video.
 */
@Serializable
data class SendLatestPositionBookmark(
    @SerialName(CONTENT_ID_PARAM)
    val contentId: Int,
    @SerialName(KEY_PARAM)
    val key: String,
    @SerialName(VALUE_PARAM)
    val value: Position
) {
    /**
     * Encoded as a nested object under "value", with both numbers in seconds.
     */
    @Serializable
    data class Position(
        @SerialName(POS_PARAM)
        val posSec: Int,
        @SerialName(DURATION_PARAM)
        val durationSec: Int
    ) {
        companion object {
            const val POS_PARAM = "posSec"
            const val DURATION_PARAM = "durationSec"
        }
    }

    /**
     * These are the JSON field names, so editing one changes the encoded payload. "contentid" is
     * all lowercase, unlike the property.
     */
    companion object {
        const val CONTENT_ID_PARAM = "contentid"
        const val KEY_PARAM = "key"
        const val VALUE_PARAM = "value"
    }
}
