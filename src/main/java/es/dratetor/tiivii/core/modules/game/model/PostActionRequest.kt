/*
 * Request body for posting an action, serialized with kotlinx.serialization; hash is written under
 * the HASH_PARAM key.
 */
package es.dratetor.tiivii.core.modules.game.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostActionRequest(
    @SerialName(HASH_PARAM)
    val hash: String,
    val timestamp: Long,
    val contentId: Int?,
) {
    companion object {
        const val HASH_PARAM = "hashSignature"
        /**
         * Equals the property names, so timestamp and contentId serialize under these keys without
         * SerialName.
         */
        const val TIMESTAMP_PARAM = "timestamp"
        const val CONTENT_ID_PARAM = "contentId"
    }
}
