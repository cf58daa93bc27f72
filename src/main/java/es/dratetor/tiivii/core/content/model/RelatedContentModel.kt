/*
 * Holds the three forms of a related-content item and the conversions between them. A JSON record
 * is decoded into `ApiResponse.RelatedContent`, turned into the domain `Model.RelatedContent` by
 * `toModel`, and then into `ViewModel.RelatedContent` by `toViewModel`. Each step copies fields
 * one to one and converts nested image and content-type values through their own converters.
 * `CachedRelatedContent` stands apart from this chain and only groups a category id with optional
 * tags and filters.
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Used only as a namespace: the nested sealed classes keep the API, domain and view forms of the
 * same item apart.
 */
sealed class RelatedContentModel {

    sealed class Model {

        /**
         * Domain form, in which each image already carries its role (background, banner or poster)
         * from the time it was converted.
         */
        data class RelatedContent(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val background: es.dratetor.tiivii.core.image.Model.Image?,
            val banner: es.dratetor.tiivii.core.image.Model.Image?,
            val poster: es.dratetor.tiivii.core.image.Model.Image?,
            val type: ContentTypeModel.Model.ContentType,
            val episode: Int?
        ) {

            /**
             * A null image stays null rather than being replaced, and the content type is
             * converted through its own `toViewModel`.
             */
            fun toViewModel(): RelatedContentModel.ViewModel.RelatedContent {

                return RelatedContentModel.ViewModel.RelatedContent(
                    id = id,
                    title = title,
                    subtitle = subtitle,
                    background = background?.toViewModel(),
                    banner = banner?.toViewModel(),
                    poster = poster?.toViewModel(),
                    type = type.toViewModel(),
                    episode = episode
                )
            }
        }

        /**
         * Because this is a data class, two instances are equal only when the category id, tags
         * and filters all match, including their nulls.
         */
        data class CachedRelatedContent(
            val categoryId: Int,
            val tags: List<String>?,
            val filters: Map<String, String>?
        ) {

            companion object {

                /**
                 * Forwards the arguments to the constructor unchanged, so null tags or filters
                 * stay null.
                 */
                fun from(
                    categoryId: Int,
                    tags: List<String>?,
                    filters: Map<String, String>?
                ): CachedRelatedContent =
                    CachedRelatedContent(
                        categoryId = categoryId,
                        tags = tags,
                        filters = filters
                    )
            }
        }
    }

    sealed class ApiResponse {

        /**
         * The JSON key of each property comes from the companion constants, so renaming a Kotlin
         * property does not change the expected JSON.
         */
        @Serializable
        data class RelatedContent(
            @SerialName(ID_PARAM) val id: Int,
            @SerialName(TITLE_PARAM) val title: String,
            @SerialName(SUBTITLE_PARAM) val subtitle: String?,
            @SerialName(DESCRIPTION_PARAM) val description: String,
            @SerialName(POSTER_PARAM) val poster: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            @SerialName(BANNER_PARAM) val banner: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            @SerialName(BACKGROUND_PARAM) val background: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            @SerialName(TYPE_PARAM) val type: String,
            @SerialName(EPISODE_PARAM) val episode: Int?
        ) {

            /**
             * Tags each image with the role of the slot it came from and parses the raw type
             * string through `ContentType.parse`. `description` is dropped here and does not reach
             * the domain or view forms.
             */
            fun toModel(): RelatedContentModel.Model.RelatedContent =
                RelatedContentModel.Model.RelatedContent(
                    id = id,
                    title = title,
                    subtitle = subtitle,
                    background = background?.toModel(type = es.dratetor.tiivii.core.image.Model.Image.Type.BACKGROUND),
                    banner = banner?.toModel(type = es.dratetor.tiivii.core.image.Model.Image.Type.BANNER),
                    poster = poster?.toModel(type = es.dratetor.tiivii.core.image.Model.Image.Type.POSTER),
                    type = ContentTypeModel.Model.ContentType.parse(value = type),
                    episode = episode
                )

            companion object {

                // Changing any of these values changes which JSON key is read for the matching
                // property.
                const val ID_PARAM = "id"
                const val TITLE_PARAM = "title"
                const val SUBTITLE_PARAM = "subtitle"
                const val DESCRIPTION_PARAM = "description"
                const val POSTER_PARAM = "poster"
                const val BANNER_PARAM = "banner"
                const val BACKGROUND_PARAM = "background"
                const val TYPE_PARAM = "type"
                const val EPISODE_PARAM = "episode"
            }
        }
    }

    sealed class ViewModel {

        /**
         * Properties are declared in a different order from the domain class. This is harmless
         * only because `toViewModel` passes every argument by name.
         */
        data class RelatedContent(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val type: ContentTypeModel.ViewModel.ContentType,
            val background: es.dratetor.tiivii.core.image.ViewModel.Image?,
            val banner: es.dratetor.tiivii.core.image.ViewModel.Image?,
            val poster: es.dratetor.tiivii.core.image.ViewModel.Image?,
            val episode: Int?
        )
    }
}
