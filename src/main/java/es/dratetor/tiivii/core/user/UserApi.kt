/*
 * Declares user calls that work with ApiResponse types, where every method suspends and returns an
 * Outcome whose error side is NetworkError. Reads hand back the ApiResponse.User shape, and both
 * favorites calls take an Int id but return a List<String>. Apart from updateUser, every parameter
 * is required, so callers must supply each value.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.user.model.ApiResponse
import es.dratetor.tiivii.core.util.Outcome

interface UserApi {
    /**
     * id goes in as an Int, while the result is a list of String entries.
     */
    suspend fun addContentToFavorites(
        id: Int,
        username: String,
    ): Outcome<List<String>, NetworkError>

    /**
     * Every field is required.
     */
    suspend fun createUser(
        language: String,
        legalVersion: Int,
        username: String,
        firstName: String,
        lastName: String,
        credentials: String,
        email: String,
        hasTutor: Boolean,
        birthday: String,
        interests: Set<Model.Interest>,
        avatar: AvatarModel.Model.Avatar,
    ): Outcome<Boolean, NetworkError>

    suspend fun deleteAccount(
        username: String,
    ): Outcome<Unit, NetworkError>

    suspend fun existsUserWithEmail(
        email: String,
    ): Outcome<Boolean, NetworkError>

    suspend fun existsUserWithUsername(
        username: String,
    ): Outcome<Boolean, NetworkError>

    /**
     * Takes no input, so the returned String comes wholly from the implementation.
     */
    suspend fun getRandomUsername()
        : Outcome<String, NetworkError>

    /**
     * Returns ApiResponse.User, whereas UserService.getUser returns Model.User.
     */
    suspend fun getUser(
        username: String,
    ): Outcome<ApiResponse.User, NetworkError>

    suspend fun publishContent(
        payload: String,
    ): Outcome<Unit, NetworkError>

    suspend fun removeContentFromFavorites(
        id: Int,
        username: String,
    ): Outcome<List<String>, NetworkError>

    suspend fun resetUserPassword(
        user: String,
    ): Outcome<Unit, NetworkError>

    /**
     * legalVersion and isDataCollectionAllowed are both required here, unlike the optional
     * legalVersion in updateUser.
     */
    suspend fun updateLegal(
        username: String,
        legalVersion: Int,
        isDataCollectionAllowed: Boolean,
    ): Outcome<Unit, NetworkError>

    /**
     * Only username is required; each other field defaults to null, interests are Int ids rather
     * than Interest objects, and the updated ApiResponse.User is returned.
     */
    suspend fun updateUser(
        username: String,
        interests: Set<Int>? = null,
        language: String? = null,
        avatar: AvatarModel.Model.Avatar? = null,
        firstName: String? = null,
        lastName: String? = null,
        legalVersion: Int? = null,
    ): Outcome<ApiResponse.User, NetworkError>

    suspend fun updateUserCredentials(
        username: String,
        oldCredentials: String,
        credentials: String,
    ): Outcome<Unit, NetworkError>

}
