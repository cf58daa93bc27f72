/*
 * Holds data classes for a user profile, a user loaded with optional statistics, and a product
 * list paired with the user's products; they only carry data.
 */
package es.dratetor.tiivii.core.user.model

import es.dratetor.tiivii.core.interest.model.Model.Interest
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.core.userstats.UserStatsModel

sealed class Model {

    /**
     * Nullable lists keep "not provided" apart from empty, bookmarks defaults to empty, and
     * interests is mutable, so changing it changes this User's equals and hashCode.
     */
    data class User(
        val username: String,
        val preferredLanguage: String,
        val interests: MutableSet<Interest>,
        val avatar: AvatarModel.Model.Avatar?,
        val firstName: String,
        val lastName: String,
        val email: String,
        val birthday: String,
        val signedLegalVersion: Int,
        val favorites: List<String>?,
        val ratings: List<Rating>?,
        val bookmarks: List<BookmarkModel.Model.Bookmark> = emptyList(),
        val profile: ProfileModel.Model.Profile,
        val allowedAgeRatings: List<RatingModel.Model.AgeRating>?
    ) {
        /**
         * Pairs a content id with the user's rating value.
         */
        data class Rating(val contentId: Int, val rating: Int)
    }

    /**
     * Stats may be null, so a user can load without statistics.
     */
    data class UserLoad(val user: User, val stats: UserStatsModel.Model.UserStats?)

    data class ProductsLoad(
        val products: List<ProductModel.Model.Product>,
        val userProducts: ProductModel.Model.ProductsLoad
    )
}
