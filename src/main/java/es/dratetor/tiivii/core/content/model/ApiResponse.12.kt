package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class ApiResponse {
    @Serializable
    data class ContentPublish(
        @SerialName(PUBLISHED_PARAM)
        val published: Boolean
    ) {
        companion object {
            /**
             * The JSON key is "confirmed", though the property is named published.
             */
            const val PUBLISHED_PARAM = "confirmed"
        }
    }

}
