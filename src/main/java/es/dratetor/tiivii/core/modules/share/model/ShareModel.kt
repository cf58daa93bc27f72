/*
 * Holds the serializable response shape for link requests, whose serialized shortLink field is
 * read into ShortLink.link.
 */
package es.dratetor.tiivii.core.modules.share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ShareModel {

    sealed class ApiResponse {
        @Serializable
        data class ShortLink(
            @SerialName(LINK_KEY)
            val link: String
        ) {
            companion object {
                const val LINK_KEY = "shortLink"
            }
        }
    }
}
