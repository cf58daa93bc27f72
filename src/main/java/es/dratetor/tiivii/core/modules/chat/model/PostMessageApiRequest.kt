/*
 * Describes the serializable body for posting a chat message. Its JSON keys come from the
 * companion constants.
 */
package es.dratetor.tiivii.core.modules.chat.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostMessageApiRequest(
    @SerialName(CHANNEL_PARAM)
    val channel: String,
    @SerialName(EVENT_PARAM)
    val event: String,
    @SerialName(MESSAGE_PARAM)
    val message: String
) {
    companion object {
        const val CHANNEL_PARAM = "channel"
        const val EVENT_PARAM = "event"
        const val MESSAGE_PARAM = "message"
    }
}
