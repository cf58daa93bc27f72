package es.dratetor.tiivii.core.modules.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ConfigModel {

	abstract class Json {

		@Serializable
		data class SignupConfig(
			val mode: Mode,
			val availableProfiles: List<String>,
			val defaultProfile: String,
			val defaultLanguage: String,
			val availableLanguages: List<String>,
			val enableOnBoarding: Boolean,
			val startAsGuest: Boolean
		) {

			/**
			 * The JSON key names come from the constants below, so renaming a property here does
			 * not change the wire format.
			 */
			@Serializable
			data class Mode(
				@SerialName(ID_PARAM)
				val id: String,
				@SerialName(DEFAULT_BIRTHDAY_PARAM)
				val defaultBirthday: String? = null
			) {

				companion object {
					const val ID_PARAM = "id"
					const val DEFAULT_BIRTHDAY_PARAM = "defaultBirthday"
				}
			}
		}

		@Serializable
		data class ContentConfig(
			val interestFilterEnabled: Boolean,
			val containerFilterEnabled: Boolean,
			val productBuyoutEnabled: Boolean,
			val maxGuestAgeRating: Int?,
			val orders: List<String>?,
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
			val shuffleRelatedContent: Boolean
		) {

			/**
			 * These strings are not bound to the properties. Renaming a property changes its key
			 * without updating the matching constant.
			 */
			companion object {

				const val INTEREST_FILTER_PARAM = "interestFilterEnabled"
				const val CONTAINER_FILTER_PARAM = "containerFilterEnabled"
				const val PRODUCT_BUYOUT_PARAM = "productBuyoutEnabled"
				const val MAX_GUEST_AGE_RATING_PARAM = "maxGuestAgeRating"
				const val ORDERS_PARAM = "orders"
				const val DETAIL_IMAGE_TYPE = "detailImageType"
				const val ENABLE_COMMENTS_PARAM = "enableComments"
				const val ENABLE_RATINGS_PARAM = "enableRatings"
				const val SHOW_CONTENT_TYPES_PARAM = "showContentTypeIcons"
				const val DEFAULT_IMAGE_QUALITY_PARAM = "defaultImageQuality"
				const val ENABLE_REPORTS_PARAM = "enableReports"
				const val REFRESH_USER_VALUES_PARAM = "refreshUserValuesOnContentLoad"
				const val SHOW_AUTHOR_PARAM = "showAuthor"
				const val SHOW_PUBLISH_DATE_PARAM = "showPublishDate"
				const val SHOW_SPLASH_VIDEO_PARAM = "showSplashVideo"
				const val SHOW_SEASON_BUTTON_PARAM = "showSeasonButton"
				const val SHUFFLE_RELATED_CONTENT_PARAM = "shuffleRelatedContent"
			}
		}
	}

}
