/*
 * Serializable report body holding an integer reason plus a nullable user message, which is
 * written under the key "message".
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportContent(
    val reason: Int,
    @SerialName(USER_MESSAGE_PARAM)
    val userMessage: String?
) {
    companion object {
        /**
         * Equals the default key of reason, so that property needs no SerialName.
         */
        const val REASON_PARAM = "reason"
        const val USER_MESSAGE_PARAM = "message"
    }
}
