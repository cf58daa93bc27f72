/*
 * Declares a kotlinx.serialization request model for creating a user, whose encoded keys come from
 * the companion constants rather than from the property names.
 */
package es.dratetor.tiivii.core.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is private, so values are set only through the constructor, while the
 * serialization plugin still encodes private constructor properties.
 */
@Serializable
data class CreateUserApiRequest(
    @SerialName(LANGUAGE_PARAM) private val language: String,
    @SerialName(LEGAL_VERSION_PARAM) private val legalVersion: Int,
    @SerialName(USERNAME_PARAM) private val username: String,
    @SerialName(FIRST_NAME_PARAM) private val firstName: String,
    @SerialName(LAST_NAME_PARAM) private val lastName: String,
    @SerialName(CREDENTIALS_PARAM) private val credentials: String,
    @SerialName(EMAIL_PARAM) private val email: String,
    @SerialName(BIRTHDAY_PARAM) private val birthday: String,
    @SerialName(INTERESTS_PARAM) private val interests: Set<Int>,
    @SerialName(AVATAR_PARAM) private val avatar: Int,
    @SerialName(HASH_PARAM) private val hash: String,
) {
    /**
     * Changing a constant changes the encoded key for its field.
     */
    companion object {
        const val LANGUAGE_PARAM = "language"
        /**
         * Here the key differs from the property name: legalVersion is sent as
         * acceptedLegalVersion.
         */
        const val LEGAL_VERSION_PARAM = "acceptedLegalVersion"
        const val USERNAME_PARAM = "username"
        const val FIRST_NAME_PARAM = "firstName"
        const val LAST_NAME_PARAM = "lastName"
        const val CREDENTIALS_PARAM = "credentials"
        const val EMAIL_PARAM = "email"
        /**
         * Here too the key differs: birthday is sent as birthdate.
         */
        const val BIRTHDAY_PARAM = "birthdate"
        const val INTERESTS_PARAM = "interests"
        const val AVATAR_PARAM = "avatar"
        const val HASH_PARAM = "hash"
    }
}
