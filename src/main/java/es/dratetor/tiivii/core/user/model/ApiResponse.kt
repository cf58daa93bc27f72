/*
 * Holds the serializable form of a user as the backend sends it and converts it to the domain
 * Model.User. JSON keys come from the companion constants, and the nested Rating type decodes each
 * entry of the ratings list. toModel does the conversion, delegating ratings, bookmarks, profile
 * and age ratings to their own converters.
 */
package es.dratetor.tiivii.core.user.model

import es.dratetor.tiivii.core.interest.model.Model.Interest
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.profile.ProfileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Wire models of the user endpoints (GET/PATCH user/{username}, POST/DELETE favorites, ratings).
 * The keys follow the ones the create and update requests send.
 */
sealed class ApiResponse {

    /**
     * The avatar and the interests arrive as ids only; the service fetches them and passes the
     * models to toModel.
     */
    @Serializable
    data class User(
        @SerialName(USERNAME_PARAM) val username: String,
        @SerialName(LANGUAGE_PARAM) val language: String,
        @SerialName(INTERESTS_PARAM) val interests: Set<Int>? = null,
        @SerialName(AVATAR_PARAM) val avatarImageId: Int? = null,
        @SerialName(FIRST_NAME_PARAM) val firstName: String,
        @SerialName(LAST_NAME_PARAM) val lastName: String,
        @SerialName(EMAIL_PARAM) val email: String,
        @SerialName(BIRTHDAY_PARAM) val birthday: String,
        @SerialName(LEGAL_VERSION_PARAM) val signedLegalVersion: Int,
        @SerialName(FAVORITES_PARAM) val favorites: List<String>? = null,
        @SerialName(RATINGS_PARAM) val ratings: List<Rating>? = null,
        @SerialName(BOOKMARKS_PARAM) val bookmarks: List<JsonElement> = emptyList(),
        @SerialName(PROFILE_PARAM) val profile: String,
        @SerialName(ALLOWED_AGE_RATINGS_PARAM) val allowedAgeRatings: List<RatingModel.ApiResponse.AgeRating>? = null,
    ) {
        /**
         * The interests argument is copied into a mutable set, and the decoded interest ids are
         * not read here. A missing ratings or allowedAgeRatings list stays null rather than
         * becoming empty, while bookmarks are always passed on as a list.
         */
        fun toModel(avatar: AvatarModel.Model.Avatar?, interests: Set<Interest>): Model.User =
            Model.User(
                username = username,
                preferredLanguage = language,
                interests = interests.toMutableSet(),
                avatar = avatar,
                firstName = firstName,
                lastName = lastName,
                email = email,
                birthday = birthday,
                signedLegalVersion = signedLegalVersion,
                favorites = favorites,
                ratings = ratings?.map { it.toModel() },
                bookmarks = BookmarkModel.ApiResponse.Bookmarks.toModel(bookmarks),
                profile = ProfileModel.Model.Profile.parse(profile),
                allowedAgeRatings = allowedAgeRatings?.map { it.toModel() }
            )

        /**
         * One rated content, e.g. {"contentId": 12, "rating": 4} decodes to Rating(12, 4).
         */
        @Serializable
        data class Rating(
            @SerialName(CONTENT_ID_PARAM) val contentId: Int,
            @SerialName(RATING_PARAM) val rating: Int,
        ) {
            // The fields are passed by position, contentId first, so swapping the model's
            // parameter order would silently swap the values.
            fun toModel(): Model.User.Rating = Model.User.Rating(contentId, rating)

            companion object {
                const val CONTENT_ID_PARAM = "contentId"
                const val RATING_PARAM = "rating"
            }
        }

        /**
         * Three keys differ from their property names: avatarImageId is read from avatar, birthday
         * from birthdate and signedLegalVersion from acceptedLegalVersion. Properties without a
         * default, such as email or profile, are required, so a body lacking one of those keys
         * fails to decode.
         */
        companion object {
            const val USERNAME_PARAM = "username"
            const val LANGUAGE_PARAM = "language"
            const val INTERESTS_PARAM = "interests"
            const val AVATAR_PARAM = "avatar"
            const val FIRST_NAME_PARAM = "firstName"
            const val LAST_NAME_PARAM = "lastName"
            const val EMAIL_PARAM = "email"
            const val BIRTHDAY_PARAM = "birthdate"
            const val LEGAL_VERSION_PARAM = "acceptedLegalVersion"
            const val FAVORITES_PARAM = "favorites"
            const val RATINGS_PARAM = "ratings"
            const val BOOKMARKS_PARAM = "bookmarks"
            const val PROFILE_PARAM = "profile"
            const val ALLOWED_AGE_RATINGS_PARAM = "allowedAgeRatings"
        }
    }
}
