package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.sorting.SortModel
import kotlinx.serialization.SerializationException

class ConfigModel {

    abstract class Model {

        data class ContentConfig (
            val interestFilterEnabled: Boolean,
            val containerFilterEnabled: Boolean,
            val productBuyoutEnabled: Boolean,
            val maxGuestAgeRating: Int?,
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
             * Only the display-related flags reach the view model. The filter flags,
             * maxGuestAgeRating, detailImageType, defaultImageQuality,
             * refreshUserValuesOnContentLoad and shuffleRelatedContent stay in this model, so a
             * new field needs adding here if views must see it.
             */
            fun toViewModel(): ViewModel.ContentConfig {
                return ViewModel.ContentConfig(
                    productBuyoutEnabled = productBuyoutEnabled,
                    orders = orders.map { it.toViewModel() },
                    enableComments = enableComments,
                    enableRatings = enableRatings,
                    showContentTypeIcons = showContentTypeIcons,
                    enableReports = enableReports,
                    showSeasonButton = showSeasonButton,
                    showAuthor = showAuthor,
                    showPublishDate = showPublishDate,
                    showSplashVideo = showSplashVideo
                )
            }

            enum class RefreshUserValuesType {
                ALWAYS,
                NEVER,
                ON_CONTENT_FIRST_LOAD,
                ON_CONTENT_REFRESHED;

                companion object {
                    /**
                     * Matching is exact and case-sensitive on the kebab-case names, so "Always" or
                     * "on_content_first_load" are rejected. Any unknown value throws
                     * SerializationException instead of falling back to a default, which makes a
                     * bad config fail to decode.
                     */
                    fun parse(value: String): RefreshUserValuesType {
                        return when (value) {
                            "always" -> ALWAYS
                            "on-content-first-load" -> ON_CONTENT_FIRST_LOAD
                            "on-content-refreshed" -> ON_CONTENT_REFRESHED
                            "never" -> NEVER
                            else -> throw SerializationException("Unrecognized refresh user content related values $value")
                        }
                    }
                }
            }
        }

        data class SupportConfig(
            val supportEmail: String?,
            val faqUrl: String?,
            val tutorialUrl: String?,
            val showAppsUrls: Boolean
        ) {
            /**
             * Null support links are copied as null.
             */
            fun toViewModel() = ViewModel.SupportConfig(
                supportEmail = supportEmail,
                faqUrl = faqUrl,
                tutorialUrl = tutorialUrl,
                showAppsUrls = showAppsUrls
            )
        }

        data class LegalConfig (
            val enabled: Boolean
        ) {
            fun toViewModel() = ViewModel.LegalConfig(
                enabled = enabled
            )
        }

        data class GamificationConfig (
            val enabled: Boolean
        ) {
            fun toViewModel() = ViewModel.GamificationConfig(
                enabled = enabled
            )
        }
    }}
