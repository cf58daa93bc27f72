/*
 * Serializable request body carrying a rating and the id of the content being rated, under the
 * field names defined below.
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RateApiRequest(
    @SerialName(RATING_PARAM) val rating: Int,
    @SerialName(CONTENT_ID_PARAM) val contentId: Int,
) {
    companion object {
        const val RATING_PARAM = "rating"
        const val CONTENT_ID_PARAM = "contentId"
    }
}
