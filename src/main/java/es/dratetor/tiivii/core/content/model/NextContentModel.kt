/*
 * Defines one "next content" item in three layers: a serializable API response, a domain model and
 * a view model. Data flows one way: ApiResponse.NextContent.toModel() builds Model.NextContent,
 * and its toViewModel() builds ViewModel.NextContent. On the way, the raw type string is parsed
 * into a ContentType, each image is tagged with its role, and the nested parent object is
 * flattened to an id. Model.CachedNextContent stands apart and is not produced by any conversion
 * here.
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ApiResponse.Image as ApiImage
import es.dratetor.tiivii.core.image.Model.Image as ModelImage
import es.dratetor.tiivii.core.image.ViewModel.Image as ViewModelImage
import kotlinx.serialization.Serializable

sealed class NextContentModel {
    sealed class ApiResponse {
        @Serializable
        data class NextContent(
            val id: Int,
            val title: String,
            val subtitle: String? = null,
            val description: String? = null,
            val poster: ApiImage? = null,
            val banner: ApiImage? = null,
            val background: ApiImage? = null,
            val type: String,
            val episode: Int? = null,
            val parent: Parent? = null,
        ) {
            /**
             * Each image is tagged with the type matching the field it came from, so poster
             * becomes POSTER. A missing image stays null and is not converted. The type string
             * goes through ContentType.parse, and a null parent gives a null parentId.
             */
            fun toModel(): Model.NextContent {
                return Model.NextContent(
                    id = id,
                    title = title,
                    subtitle = subtitle,
                    description = description,
                    background = background?.toModel(ModelImage.Type.BACKGROUND),
                    banner = banner?.toModel(ModelImage.Type.BANNER),
                    poster = poster?.toModel(ModelImage.Type.POSTER),
                    type = ContentTypeModel.Model.ContentType.parse(type),
                    episode = episode,
                    parentId = parent?.id,
                )
            }

            /**
             * Only the parent's id is declared, and toModel keeps nothing else from the parent.
             */
            @Serializable
            data class Parent(val id: Int) {
                companion object {
                    const val ID_PARAM: String = "id"
                }
            }

            /**
             * These strings repeat the property names by hand, so renaming a property does not
             * update them.
             */
            companion object {
                const val ID_PARAM: String = "id"
                const val TITLE_PARAM: String = "title"
                const val SUBTITLE_PARAM: String = "subtitle"
                const val DESCRIPTION_PARAM: String = "description"
                const val POSTER_PARAM: String = "poster"
                const val BANNER_PARAM: String = "banner"
                const val BACKGROUND_PARAM: String = "background"
                const val TYPE_PARAM: String = "type"
                const val EPISODE_PARAM: String = "episode"
                const val PARENT_PARAM: String = "parent"
            }
        }
    }


    sealed class Model {
        /**
         * Both filters and ignoreList are nullable, so as data-class fields null and an empty
         * collection are distinct values that compare unequal.
         */
        data class CachedNextContent(
            val id: Int,
            val filters: Map<String, String>?,
            val ignoreList: Set<Int>?,
        )

        data class NextContent(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val description: String?,
            val background: ModelImage?,
            val banner: ModelImage?,
            val poster: ModelImage?,
            val type: ContentTypeModel.Model.ContentType,
            val episode: Int?,
            val parentId: Int?,
        ) {
            /**
             * Ids, texts and episode are copied unchanged, while type and each non-null image get
             * their own view-model conversion.
             */
            fun toViewModel(): ViewModel.NextContent {
                return ViewModel.NextContent(
                    id = id,
                    title = title,
                    subtitle = subtitle,
                    description = description,
                    type = type.toViewModel(),
                    background = background?.toViewModel(),
                    banner = banner?.toViewModel(),
                    poster = poster?.toViewModel(),
                    episode = episode,
                    parentId = parentId,
                )
            }
        }
    }

    sealed class ViewModel {
        /**
         * Field order differs from Model.NextContent, with type placed before the images, so
         * construction relies on named arguments.
         */
        data class NextContent(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val description: String?,
            val type: ContentTypeModel.ViewModel.ContentType,
            val background: ViewModelImage?,
            val banner: ViewModelImage?,
            val poster: ViewModelImage?,
            val episode: Int?,
            val parentId: Int?,
        )
    }

}
