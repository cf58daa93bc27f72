/*
 * Serializable request body for changing a user's credentials, with three optional fields whose
 * JSON keys come from the companion constants.
 */
package es.dratetor.tiivii.core.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, and kotlinx Json's default encodeDefaults=false omits such unset
 * fields from the output.
 */
@Serializable
data class UpdateUserCredentialsApiRequest(
    @SerialName(OLD_CREDENTIALS_PARAM)
    private val oldCredentials: String? = null,
    @SerialName(CREDENTIALS_PARAM)
    private val credentials: String? = null,
    @SerialName(CONFIRMATION_PARAM)
    private val credentialsConfirmation: String? = null
) {
    companion object {
        const val OLD_CREDENTIALS_PARAM: String = "currentPassword"
        const val CREDENTIALS_PARAM: String = "newPassword"
        const val CONFIRMATION_PARAM: String = "confirmation"
    }
}
