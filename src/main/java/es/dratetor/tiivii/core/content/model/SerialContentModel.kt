/*
 * Serial content items are modelled in three layers: API response types decoded with
 * kotlinx.serialization, domain models, and view models. Data moves one way: a decoded
 * ApiResponse.SerialContent becomes a Model.SerialContent through toModel(parentId), and that
 * becomes a ViewModel.SerialContent through toViewModel(). SerialContentLoad wraps one page of
 * items and maps every item with the same parentId. The API-to-model step clamps the score, picks
 * the SMIL string from a video resource, works out whether the item has children and takes its
 * locking requirements from the configuration.
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType
import es.dratetor.tiivii.core.image.ApiResponse.Image as ImageApiModel
import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.image.ViewModel.Image as ImageViewModel
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.modules.rating.RatingModel.Model.AgeRating
import es.dratetor.tiivii.core.sorting.SortModel.Model.Sort
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * The outer class and its three nested sealed classes act only as namespaces for the API, domain
 * and view types.
 */
sealed class SerialContentModel {
    sealed class ApiResponse {
        /**
         * Properties without a default are required in the JSON, and decoding fails if one is
         * missing; configuration and resources may be absent and then stay null.
         */
        @Serializable
        data class SerialContent(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val poster: ImageApiModel?,
            val banner: ImageApiModel?,
            val background: ImageApiModel?,
            val serial: Boolean,
            val type: String,
            val episode: Int?,
            @SerialName(SCORE_PARAM) val score: Float,
            val votes: Int,
            val rating: RatingModel.ApiResponse.AgeRating,
            val configuration: Configuration? = null,
            val resources: List<ResourceWrapper>? = null,
        ) {
            companion object {
                const val ID_PARAM = "id"
                const val TITLE_PARAM = "title"
                const val SUBTITLE_PARAM = "subtitle"
                const val POSTER_PARAM = "poster"
                const val BANNER_PARAM = "banner"
                const val BACKGROUND_PARAM = "background"
                const val SCORE_PARAM = "valoration"
                const val VOTES_PARAM = "votes"
                const val TYPE_PARAM = "type"
                const val SERIAL_PARAM = "serial"
                const val RATING_PARAM = "rating"
                const val EPISODE_PARAM = "episode"
                const val RESOURCES_PARAM = "resources"
                const val CONFIGURATION_PARAM = "configuration"
            }

            @Serializable
            data class Parent(
                val id: Int
            ) {
                companion object {
                    const val ID_PARAM = "id"
                }
            }

            /**
             * Each resource entry holds its file object under the key in DIRECTUS_ID_PARAM, not
             * directly in the list.
             */
            @Serializable
            data class ResourceWrapper(
                @SerialName(DIRECTUS_ID_PARAM) val file: Resource,
            ) {
                @Serializable
                data class Resource(
                    val id: Int,
                    val type: String,
                    val metadata: Metadata? = null
                ) {
                    /**
                     * smil defaults to null, so metadata without that key still decodes.
                     */
                    @Serializable
                    data class Metadata(
                        val smil: String? = null
                    ) {
                        companion object {
                            const val SMIL_PARAM = "smil"
                        }
                    }

                    companion object {
                        const val ID_PARAM = "id"
                        const val TYPE_PARAM = "type"
                        const val METADATA_PARAM = "metadata"
                    }
                }

                companion object {
                    const val DIRECTUS_ID_PARAM = "directus_files_id"
                }
            }

            /**
             * Both fields have defaults, so an empty configuration object decodes with geolocation
             * false and no gamification.
             */
            @Serializable
            data class Configuration(
                @SerialName(GEOLOCATION_PARAM) val geolocation: Boolean = false,
                @SerialName(GAMIFICATION_PARAM) val gamification: Gamification? = null
            ) {
                @Serializable
                data class Gamification(
                    val requirements: List<Int> = listOf()
                ){
                    companion object {
                        const val REQUIREMENTS_PARAM = "requirements"
                    }
                }

                companion object {
                    const val GEOLOCATION_PARAM = "geolocation"
                    const val GAMIFICATION_PARAM = "gamification"
                }
            }

            /**
             * parentId comes from the caller, not from the JSON, and is copied unchanged into the
             * model.
             */
            fun toModel(parentId: Int) : Model.SerialContent {
                // Only the first resource whose type is exactly "video/mp4" is used; if resources
                // is null or empty, or no entry matches, smil ends up null.
                val metadata = resources?.firstOrNull { it.file.type == "video/mp4" }?.file
                val smil = metadata?.metadata?.smil
                // The parsed type is kept so it can decide hasChildren; the type argument below
                // parses the same string again.
                val contentType = ContentTypeModel.Model.ContentType.parse(type)
                // hasChildren is true only when serial is true and the type parses to CONTAINER.
                // Score is clamped to the range 0 to 5, so 7.2 becomes 5, -1 becomes 0 and 3.5
                // stays 3.5. lockingAchievements becomes an empty list when configuration or
                // gamification is missing.
                return Model.SerialContent(
                    id = id,
                    title = title,
                    subtitle = subtitle,
                    background = background?.toModel(Image.Type.BACKGROUND),
                    banner =  banner?.toModel(Image.Type.BANNER),
                    poster =  poster?.toModel(Image.Type.POSTER),
                    type = ContentTypeModel.Model.ContentType.parse(type),
                    hasChildren = serial && contentType == ContentTypeModel.Model.ContentType.CONTAINER,
                    episode =  episode,
                    score =  max(min(score, 5f), 0f),
                    votes =  votes,
                    rating =  rating.toModel(),
                    smil = smil,
                    lockingAchievements = configuration?.gamification?.requirements ?: listOf(),
                    parentId = parentId
                )
            }

        }

        /**
         * One page of results: the items are read from "data" and the filtered total from
         * meta.filter_count, and every field is required.
         */
        @Serializable
        data class SerialContentLoad(
            @SerialName(CONTENTS_PARAM) val contents: List<SerialContent>,
            @SerialName(PAGE_PARAM) val page: Int,
            @SerialName(LIMIT_PARAM) val limit: Int,
            @SerialName(SORT_PARAM) val sort: String,
            @SerialName(META_PARAM) val meta: Meta,
        ) {
            companion object {
                const val CONTENTS_PARAM = "data"
                const val PAGE_PARAM = "page"
                const val LIMIT_PARAM = "limit"
                const val SORT_PARAM = "sort"
                const val META_PARAM = "meta"
            }

            @Serializable
            data class Meta(
                @SerialName(FILTER_COUNT_PARAM)val filterCount: Int,
            ) {
                companion object {
                    const val FILTER_COUNT_PARAM = "filter_count"
                }
            }

            /**
             * Every item on the page gets the same parentId, and the sort string is turned into a
             * Sort through Sort.fromParam.
             */
            fun toModel(parentId: Int) : Model.SerialContentLoad {
                return Model.SerialContentLoad(
                    contents = contents.map { it.toModel(parentId) },
                    page = page,
                    limit = limit,
                    count  = meta.filterCount,
                    sort =  Sort.fromParam(sort),
                )
            }
        }
    }

    sealed class Model {
        /**
         * parentId is nullable here, although toModel always supplies a value.
         */
        data class SerialContent(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val background: Image?,
            val banner: Image?,
            val poster: Image?,
            val type: ContentType,
            val hasChildren: Boolean,
            val episode: Int?,
            val score: Float,
            val votes: Int,
            val rating: AgeRating,
            val smil: String?,
            val lockingAchievements: List<Int>,
            val parentId: Int?,
        ) {
            /**
             * hasChildren, smil and lockingAchievements are dropped here; images and type are
             * converted to their view forms and the age rating is reduced to its code string.
             */
            fun toViewModel() : ViewModel.SerialContent {
                return ViewModel.SerialContent(
                    id = id,
                    title = title,
                    subtitle = subtitle,
                    background = background?.toViewModel(),
                    banner =  banner?.toViewModel(),
                    poster =  poster?.toViewModel(),
                    type = type.toViewModel(),
                    episode =  episode,
                    score =  score,
                    votes =  votes,
                    rating =  rating.code,
                    parentId = parentId,
                )
            }
        }

        /**
         * count holds meta.filterCount from the response, not contents.size, so it is not tied to
         * the number of items on this page.
         */
        data class SerialContentLoad(
            val contents: List<SerialContent>,
            val count: Int,
            val page: Int,
            val limit: Int,
            val sort: Sort,
        )
    }

    sealed class ViewModel {
        /**
         * The view model carries only display fields, with the rating as its code string.
         */
        data class SerialContent(
            val id: Int,
            val title: String,
            val subtitle: String?,
            val type: ContentTypeModel.ViewModel.ContentType,
            val background: ImageViewModel?,
            val banner: ImageViewModel?,
            val poster: ImageViewModel?,
            val episode: Int?,
            val score: Float,
            val votes: Int,
            val rating: String,
            val parentId: Int?,
        )
    }
}
