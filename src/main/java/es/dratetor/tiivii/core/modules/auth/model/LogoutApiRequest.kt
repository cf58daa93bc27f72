/*
 * Carries the client id and refresh token sent to log out, serialized with kotlinx.serialization
 * under the key names in the companion object.
 */
package es.dratetor.tiivii.core.modules.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogoutApiRequest(
    @SerialName(CLIENT_ID_PARAM)
    val clientId: String,
    @SerialName(REFRESH_TOKEN_PARAM)
    val refreshToken: String
) {
    companion object {
        const val CLIENT_ID_PARAM = "client_id"
        const val REFRESH_TOKEN_PARAM = "refresh_token"
    }
}
