/*
 * Serializable request body carrying the new comment text.
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.Serializable

// Actualizar un comentario
@Serializable
data class UpdateCommentApiRequest(val text: String) {
    companion object {
        /**
         * Matches the serialized key of text.
         */
        const val TEXT_PARAM = "text"
    }
}
