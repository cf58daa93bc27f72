package es.dratetor.tiivii.core.modules.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ConfigModel {

    abstract class Json {
        /**
         * Every field without a default must be present in the JSON or decoding fails. Only
         * maxGuestAgeRating and orders may be left out, and they become null.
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
             * An empty companion lets extension functions be declared on ContentConfig.Companion.
             */
            companion object {}

            // Image type to use in the detail view, per platform
            @Serializable
            data class DetailImageType(
                @SerialName(WEB_PARAM)
                val web: String,
                @SerialName(IOS_PARAM)
                val ios: String,
                @SerialName(ANDROID_PARAM)
                val android: String,
                @SerialName(ANDROID_TV_PARAM)
                val androidTv: String,
            ) {
                companion object {
                    const val WEB_PARAM = "web"
                    const val IOS_PARAM = "ios"
                    const val ANDROID_PARAM = "android"
                    const val ANDROID_TV_PARAM = "androidTv"
                }
            }
        }
    }
}
