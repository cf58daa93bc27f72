/*
 * Declares user operations that return Outcome values with NetworkError failures, alongside calls
 * that read or write a cached Model.User without any Outcome.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.user.model.Model
import es.dratetor.tiivii.core.util.Outcome

interface UserService {
    suspend fun addContentToFavorites(
        id: Int,
        username: String,
    ): Outcome<List<String>, NetworkError>

    /**
     * Neither suspending nor returning a value, so it cannot report failure and can be called
     * outside a coroutine.
     */
    fun clearUserData()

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
     * Returns Model.User directly rather than an Outcome, so this signature has no way to report a
     * NetworkError.
     */
    suspend fun getCachedUser()
        : Model.User

    /**
     * forceRefresh defaults to false, so a plain getUser(username) call never sets it.
     */
    suspend fun getUser(
        username: String,
        forceRefresh: Boolean = false,
    ): Outcome<Model.User, NetworkError>

    suspend fun getRandomUsername(
    ): Outcome<String, NetworkError>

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
     * Takes the same parameters as UserApi.updateLegal.
     */
    suspend fun signLegal(
        username: String,
        legalVersion: Int,
        isDataCollectionAllowed: Boolean,
    ): Outcome<Unit, NetworkError>

    /**
     * These three suspend functions return Unit and report no NetworkError.
     */
    suspend fun updateCachedUserBookmarks(bookmarks: List<BookmarkModel.Model.Bookmark>)
    suspend fun updateCachedUserFavorites(favorites: List<String>)
    suspend fun updateCachedUserRatings(ratings: List<Model.User.Rating>)
    /**
     * Returns Unit rather than a user, takes Interest objects where UserApi.updateUser takes Int
     * ids, and has no legalVersion parameter.
     */
    suspend fun updateUser(
        username: String,
        interests: Set<es.dratetor.tiivii.core.interest.model.Model.Interest>? = null,
        language: String? = null,
        avatar: AvatarModel.Model.Avatar? = null,
        firstName: String? = null,
        lastName: String? = null,
    ): Outcome<Unit, NetworkError>

    suspend fun updateUserCredentials(
        username: String,
        oldCredentials: String,
        credentials: String,
    ): Outcome<Unit, NetworkError>
}
