/*
 * Carries the login credentials as a kotlinx.serialization class whose serialized field names come
 * from the companion constants below.
 */
package es.dratetor.tiivii.core.modules.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginApiRequest(
    @SerialName(CLIENT_ID_PARAM)
    val clientId: String,
    @SerialName(USERNAME_PARAM)
    val username: String,
    @SerialName(PASSWORD_PARAM)
    val password: String,
) {
    /**
     * These keys are const so the SerialName annotations above can use them as compile-time
     * values.
     */
    companion object {
        const val CLIENT_ID_PARAM = "client_id"
        const val USERNAME_PARAM = "username"
        const val PASSWORD_PARAM = "password"
    }
}
