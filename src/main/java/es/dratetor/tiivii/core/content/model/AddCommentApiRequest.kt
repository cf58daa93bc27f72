/*
 * Serializable request body for adding a comment, holding its text and the id of the target
 * content.
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddCommentApiRequest(
    @SerialName(TEXT_PARAM)
    val text: String,
    @SerialName(CONTENT_ID_PARAM)
    val contentId: Int
) {
    companion object {
        const val TEXT_PARAM = "text"
        const val CONTENT_ID_PARAM = "contentId"
    }
}
