/*
 * Holds the body of a partial user-profile update, where each field is optional and defaults to
 * null so callers set only what changes.
 */
package es.dratetor.tiivii.core.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings, fields left at their null default are not encoded, so unset fields
 * never appear in the body.
 */
@Serializable
data class UpdateUserApiRequest(
    @SerialName(value = LANGUAGE_PARAM) private val language: String? = null,
    @SerialName(value = FIRST_NAME_PARAM) private val firstName: String? = null,
    @SerialName(value = LAST_NAME_PARAM) private val lastName: String? = null,
    @SerialName(value = INTERESTS_PARAM) private val interests: Set<Int>? = null,
    @SerialName(value = AVATAR_PARAM) private val avatar: Int? = null,
    @SerialName(value = LEGAL_PARAM) private val legalVersion: Int? = null,
) {
    companion object {
        const val LANGUAGE_PARAM = "language"
        const val INTERESTS_PARAM = "interests"
        const val AVATAR_PARAM = "avatar"
        const val FIRST_NAME_PARAM = "firstName"
        const val LAST_NAME_PARAM = "lastName"
        /**
         * The legalVersion property is sent under this longer key.
         */
        const val LEGAL_PARAM = "acceptedLegalVersion"
    }
}
