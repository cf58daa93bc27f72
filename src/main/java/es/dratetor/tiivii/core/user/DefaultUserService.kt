/*
 * Keeps one in-memory copy of the signed-in user and passes user, interest and avatar requests to
 * their APIs. getUser fills this cache by fetching the user model, then turning its avatar id and
 * interest ids into models through the other two APIs. Later getUser calls return the cache unless
 * forceRefresh is set. Update and signLegal calls send the change to userApi and then patch the
 * cached copy with copy(). The updateCached methods patch it with no network call.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.InterestApi
import es.dratetor.tiivii.core.interest.model.Model.Interest
import es.dratetor.tiivii.core.modules.avatar.AvatarApi
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel.Model.Avatar
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel.Model.Bookmark
import es.dratetor.tiivii.core.user.model.Model.User
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultUserService : UserService {

    /**
     * Assigned inside getUser's map block. getCachedUser, updateUser, signLegal and the
     * updateCached methods all read it, so each throws UninitializedPropertyAccessException until
     * a user has been stored.
     */
    private lateinit var user: User
    /**
     * Tracks whether the cache is valid, apart from the lateinit field. clearUserData resets only
     * this flag, so the next getUser fetches again while the old user value stays assigned.
     */
    private var isUserInitialized = false
    /**
     * Each API is looked up lazily from the Kodein container on first access.
     */
    private val userApi: UserApi by AndroidDi.diContainer.instance()
    private val interestApi: InterestApi by AndroidDi.diContainer.instance()
    private val avatarApi: AvatarApi by AndroidDi.diContainer.instance()

    override suspend fun getUser(username: String, forceRefresh: Boolean): Outcome<User, NetworkError> {
        return if (isUserInitialized && !forceRefresh) {
            user.success()
        } else {
            val outcome = retrieveUser(username)
            // The cache and the flag are set inside map, so they change only through the value
            // that map hands to this block.
            outcome.map {
                user = it
                isUserInitialized = true
                it
            }
        }
    }

    override suspend fun getCachedUser(): User {
        return user
    }

    override suspend fun updateUser(
        username: String,
        interests: Set<Interest>?,
        language: String?,
        avatar: Avatar?,
        firstName: String?,
        lastName: String?
    ): Outcome<Unit, NetworkError> {
        // The API takes interest ids rather than objects, so {Interest(id=3), Interest(id=7)} is
        // sent as {3, 7}. A null set is passed on as null.
        val interestIds = interests?.mapTo(HashSet(), transform = { it.id })
        val outcome = userApi.updateUser(username, interestIds, language, avatar, firstName, lastName)
        return outcome.map {
            // Each null argument keeps the cached value. For example, updateUser(username, null,
            // "es", null, null, null) changes only preferredLanguage.
            user = user.copy(
                preferredLanguage = language ?: user.preferredLanguage,
                interests = interests?.toMutableSet() ?: user.interests,
                avatar = avatar ?: user.avatar,
                firstName = firstName ?: user.firstName,
                lastName = lastName ?: user.lastName
            )
        }
    }

    override suspend fun updateUserCredentials(
        username: String,
        oldCredentials: String,
        credentials: String
    ): Outcome<Unit, NetworkError> {
        return userApi.updateUserCredentials(username, oldCredentials, credentials)
    }

    override suspend fun getRandomUsername(): Outcome<String, NetworkError> {
        return userApi.getRandomUsername()
    }

    override suspend fun signLegal(
        username: String,
        legalVersion: Int,
        isDataCollectionAllowed: Boolean
    ): Outcome<Unit, NetworkError> {
        return userApi.updateLegal(username, legalVersion, isDataCollectionAllowed).map {
            // Only the legal version is mirrored into the cache; isDataCollectionAllowed is sent
            // but not stored.
            user = user.copy(signedLegalVersion = legalVersion)
        }
    }

    override fun clearUserData() {
        isUserInitialized = false
    }

    override suspend fun existsUserWithUsername(username: String): Outcome<Boolean, NetworkError> {
        return userApi.existsUserWithUsername(username)
    }

    override suspend fun addContentToFavorites(id: Int, username: String): Outcome<List<String>, NetworkError> =
        userApi.addContentToFavorites(id = id, username = username)

    override suspend fun removeContentFromFavorites(id: Int, username: String): Outcome<List<String>, NetworkError> =
        userApi.removeContentFromFavorites(id = id, username = username)

    /**
     * Replaces the cached list only, with no API call.
     */
    override suspend fun updateCachedUserRatings(ratings: List<User.Rating>) {
        user = user.copy(ratings = ratings)
    }

    override suspend fun updateCachedUserFavorites(favorites: List<String>) {
        user = user.copy(favorites = favorites)
    }

    override suspend fun updateCachedUserBookmarks(bookmarks: List<Bookmark>) {
        user = user.copy(bookmarks = bookmarks)
    }

    override suspend fun resetUserPassword(user: String): Outcome<Unit, NetworkError> =
        userApi.resetUserPassword(user)

    override suspend fun deleteAccount(username: String): Outcome<Unit, NetworkError> =
        userApi.deleteAccount(username)

    override suspend fun publishContent(payload: String): Outcome<Unit, NetworkError> =
        userApi.publishContent(payload)

    override suspend fun existsUserWithEmail(email: String): Outcome<Boolean, NetworkError> =
        userApi.existsUserWithEmail(email)

    private suspend fun retrieveUser(username: String): Outcome<User, NetworkError> {
        val outcome = userApi.getUser(username)
        // A missing avatarImageId skips the avatar request. A null from getOrNull leaves the
        // avatar null rather than failing the whole outcome.
        return outcome.map { userModel ->
            val avatar = userModel.avatarImageId?.let { avatarImageId ->
                avatarApi.getAvatar(avatarImageId).getOrNull()?.toModel()
            }
            // A null interest list skips the request. A null result becomes an empty set at the
            // toModel call below.
            val interests = userModel.interests?.let {
                interestApi.getInterests(it)
                    .getOrNull()
                    ?.mapTo(HashSet(), transform = { interestModel -> interestModel.toModel() })
            }
            userModel.toModel(avatar, interests ?: emptySet())
        }
    }

}
