/*
 * Request body for creating a tutored user, encoded with kotlinx.serialization so each constructor
 * property goes out under the key held in a companion constant. Some keys differ from property
 * names: tutorEmail goes out as "tutor", birthday as "birthdate", legalVersion as
 * "acceptedLegalVersion".
 */
package es.dratetor.tiivii.core.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All properties are private, so an instance can be built and serialized but not read outside this
 * class; interests is written as a JSON array.
 */
@Serializable
internal data class CreateTutoredUserApiRequest(
    @SerialName(LANGUAGE_PARAM)
    private val language: String,
    @SerialName(LEGAL_VERSION_PARAM)
    private val legalVersion: Int,
    @SerialName(USERNAME_PARAM)
    private val username: String,
    @SerialName(FIRST_NAME_PARAM)
    private val firstName: String,
    @SerialName(LAST_NAME_PARAM)
    private val lastName: String,
    @SerialName(CREDENTIALS_PARAM)
    private val credentials: String,
    @SerialName(TUTOR_EMAIL_PARAM)
    private val tutorEmail: String,
    @SerialName(BIRTHDAY_PARAM)
    private val birthday: String,
    @SerialName(INTERESTS_PARAM)
    private val interests: Set<Int>,
    @SerialName(AVATAR_PARAM)
    private val avatar: Int,
    @SerialName(HASH_PARAM)
    private val hash: String,
) {

    companion object {
        const val USERNAME_PARAM = "username"
        const val FIRST_NAME_PARAM = "firstName"
        const val LAST_NAME_PARAM = "lastName"
        const val CREDENTIALS_PARAM = "credentials"
        const val TUTOR_EMAIL_PARAM = "tutor"
        const val BIRTHDAY_PARAM = "birthdate"
        const val INTERESTS_PARAM = "interests"
        const val AVATAR_PARAM = "avatar"
        const val HASH_PARAM = "hash"
        const val LANGUAGE_PARAM = "language"
        const val LEGAL_VERSION_PARAM = "acceptedLegalVersion"
    }
}
