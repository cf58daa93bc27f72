package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class ApiResponse {

    /**
     * Mirrors the response envelope, where the content object sits under the "data" key.
     */
    @Serializable
    internal class Content(
        private val data: Data
    ) {
        /**
         * Properties with a default (subcategory, configuration, geolocation, resources, start)
         * may be missing from the JSON. Under default Json settings, every other key must be
         * present, even for nullable properties, or decoding fails. Translations are read by their
         * own deserializer, not the generated one.
         */
        @Serializable
        internal class Data(
            private val id: Int,
            private val title: String,
            private val subtitle: String?,
            private val description: String,
            @SerialName("additional_info")
            private val additionalInfo: String?,
            private val type: String,
            private val category: CategoryModel.ApiResponse.Category,
            private val subcategory: CategoryModel.ApiResponse.Category? = null,
            private val tags: List<String>,
            private val serial: Boolean,
            private val parent: Parent?,
            private val episode: Int?,
            private val rating: RatingModel.ApiResponse.AgeRating,
            private val valoration: Float,
            private val votes: Int,
            @SerialName("publish_date")
            private val publishDate: String?,
            private val configuration: Configuration? = null,
            private val geolocation: Geolocation? = null,
            private val poster: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            private val banner: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            private val background: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            private val participants: List<Participant>?,
            private val status: String,
            private val author: String,
            private val resources: List<ResourceWrapper>? = null,
            private val start: Long? = null,
            @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
            private val translations: TranslationModel.ApiResponse.Translations?,
        )
    }
}
