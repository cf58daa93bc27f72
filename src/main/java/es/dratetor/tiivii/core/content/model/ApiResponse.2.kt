package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.Serializable

/**
 * Abstract, so it only serves as a namespace for the nested serializable response types.
 */
abstract class ApiResponse {

    /**
     * The payload arrives wrapped in a top-level "data" object, so decoding starts from Content.
     */
    @Serializable
    data class Content(
        val data: Data
    ) {
        /**
         * Only properties with defaults may be absent from the JSON. Nullable ones without
         * defaults, such as subtitle, must still be present, even if null.
         */
        @Serializable
        data class Data(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val description: String,
            val additionalInfo: String?,
            val type: String,
            val category: CategoryModel.ApiResponse.Category,
            val subcategory: CategoryModel.ApiResponse.Category? = null,
            val tags: List<String>,
            val serial: Boolean,
            val parent: Parent?,
            val episode: Int?,
            val rating: RatingModel.ApiResponse.AgeRating,
            val score: Float,
            val votes: Int,
            val publishDate: String?,
            val configuration: Configuration? = null,
            val geolocation: Geolocation? = null,
            val poster: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            val banner: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            val background: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            val participants: List<Participant>?,
            val status: String,
            val author: String,
            val resources: List<ResourceWrapper>? = null,
            val startTimeEpochSec: Long? = null,
            @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
            val translations: TranslationModel.ApiResponse.Translations?
        )
    }

}
