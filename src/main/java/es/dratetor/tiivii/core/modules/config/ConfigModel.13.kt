package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.sorting.SortModel
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

class ConfigModel {

    /**
     * Mirrors the serialized shape. Values stay raw strings until toModel parses them.
     */
    sealed class Json {

        /**
         * Every property without a default must be present when decoding. Only maxGuestAgeRating
         * and orders may be left out.
         */
        @Serializable
        data class ContentConfig(
            val interestFilterEnabled: Boolean,
            val containerFilterEnabled: Boolean,
            val productBuyoutEnabled: Boolean,
            val maxGuestAgeRating: Int? = null,
            val orders: List<String>? = null,
            val detailImageType: DetailImageType,
            val enableComments: Boolean,
            val enableRatings: Boolean,
            val showContentTypeIcons: Boolean,
            val defaultImageQuality: Int,
            val enableReports: Boolean,
            val refreshUserValuesOnContentLoad: String,
            val showAuthor: Boolean,
            val showPublishDate: Boolean,
            val showSplashVideo: Boolean,
            val showSeasonButton: Boolean,
            val shuffleRelatedContent: Boolean,
        ) {

            /**
             * Turns the raw JSON into the model: a missing orders list becomes empty, and quality
             * is clamped, e.g. 5 becomes 10 and 150 becomes 100.
             */
            fun toModel() = Model.ContentConfig(
                interestFilterEnabled = interestFilterEnabled,
                containerFilterEnabled = containerFilterEnabled,
                productBuyoutEnabled = productBuyoutEnabled,
                maxGuestAgeRating = maxGuestAgeRating,
                orders = orders?.map { SortModel.Model.Sort.fromId(id = it) } ?: listOf(),
                // The detail image type is chosen for the platform the app runs on
                detailImageType = Image.Type.parse(
                    name = when (PLATFORM_ID) {
                        // Only the field for the current platform is read. A platform added here
                        // also needs its own field in DetailImageType.
                        PlatformModel.Model.Platform.ANDROID -> detailImageType.android
                        PlatformModel.Model.Platform.ANDROID_TV -> detailImageType.androidTv
                        PlatformModel.Model.Platform.WEB -> detailImageType.web
                        PlatformModel.Model.Platform.IOS -> detailImageType.ios
                    }
                ),
                enableComments = enableComments,
                enableRatings = enableRatings,
                showContentTypeIcons = showContentTypeIcons,
                // Image quality is kept within 10..100
                defaultImageQuality = min(max(10, defaultImageQuality), 100),
                enableReports = enableReports,
                refreshUserValuesOnContentLoad = Model.ContentConfig.RefreshUserValuesType.parse(
                    name = refreshUserValuesOnContentLoad
                ),
                showPublishDate = showPublishDate,
                showAuthor = showAuthor,
                showSplashVideo = showSplashVideo,
                showSeasonButton = showSeasonButton,
                shuffleRelatedContent = shuffleRelatedContent
            )

        }

        /**
         * All four fields have no default, so the JSON must carry a name for every platform, even
         * though only one is used.
         */
        @Serializable
        data class DetailImageType(
            val android: String,
            val androidTv: String,
            val web: String,
            val ios: String
        )

    }

    /**
     * Holds the parsed values the rest of the app reads.
     */
    sealed class Model {

        data class ContentConfig(
            //Indicates if the filtering of contents based on User interests is enabled or not
            val interestFilterEnabled: Boolean,

            //Indicates if the filtering of contents based on Container is enabled or not
            val containerFilterEnabled: Boolean,

            //Indicates if the user needs to buyout the service before accessing to the content info
            val productBuyoutEnabled: Boolean,

            /*
            Indicates the maximum age accepted when dealing with a guest user. Any content
            exceeding this age limit will be blocked from being accessed by the guest user.
             */
            val maxGuestAgeRating: Int? = null,

            /*
            Indicates the order in which we need to display the contents
             */
            val orders: List<SortModel.Model.Sort>,

            val detailImageType: Image.Type,
            val enableComments: Boolean,
            val enableRatings: Boolean,
            val showContentTypeIcons: Boolean,
            val defaultImageQuality: Int,
            val enableReports: Boolean,
            val refreshUserValuesOnContentLoad: RefreshUserValuesType,
            val shuffleRelatedContent: Boolean,
            val showSeasonButton: Boolean,
            val showAuthor: Boolean,
            val showPublishDate: Boolean,
            val showSplashVideo: Boolean
        ) {

            /**
             * The id of each object is the string accepted in refreshUserValuesOnContentLoad.
             */
            sealed class RefreshUserValuesType : Enum<String> {

                data object ForNonAnonymousUsers : RefreshUserValuesType() {
                    override val id: String = "for_non_anonymous_users"
                }

                data object Never : RefreshUserValuesType() {
                    override val id: String = "never"
                }

                data object Always : RefreshUserValuesType() {
                    /**
                     * The wire id is "for_all_users", not "always", so config must send that
                     * string to select this value.
                     */
                    override val id: String = "for_all_users"
                }

                companion object {
                    /**
                     * Matches the exact id strings; any other value, including an empty one, falls
                     * back to ForNonAnonymousUsers and never throws.
                     */
                    fun parse(name: String): RefreshUserValuesType {
                        return when (name) {
                            ForNonAnonymousUsers.id -> ForNonAnonymousUsers
                            Never.id -> Never
                            Always.id -> Always
                            else -> ForNonAnonymousUsers
                        }
                    }
                }

            }

        }

    }

}
