/*
 * Defines the three layers of a search result and how data moves between them. JSON is decoded
 * into the ApiResponse classes through kotlinx.serialization, using keys held in companion
 * constants. ApiResponse.SearchResult.toModel builds the Model layer, and each Model entry's
 * toViewModel builds the matching ViewModel entry. Image and content type values are converted by
 * their own toModel and toViewModel calls at each step. Paging data (limit, page, sort, count) is
 * carried only down to the Model layer, while the ViewModel result holds just its list of entries.
 */
package es.dratetor.tiivii.search.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.sorting.SortModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

sealed class Search {
    sealed class ViewModel {
        data class SearchResult(
            val searchResultEntry: List<SearchResultEntry>,
        ) {
            /**
             * UI-facing entry: the same fields as the Model entry minus hasChildren, with rating
             * kept as the string code.
             */
            data class SearchResultEntry(
                val id: Int,
                val title: String,
                val subtitle: String?,
                val score: Float,
                val votes: Int,
                val rating: String,
                val type: ContentTypeModel.ViewModel.ContentType,
                val author: String,
                val background: es.dratetor.tiivii.core.image.ViewModel.Image?,
                val banner: es.dratetor.tiivii.core.image.ViewModel.Image?,
                val poster: es.dratetor.tiivii.core.image.ViewModel.Image?,
                val parentId: Int?
            )
        }
    }

    sealed class Model {
        data class SearchResult(
            val searchResultEntries: List<SearchResultEntry>,
            val limit: Int,
            val page: Int,
            val sort: SortModel.Model.Sort,
            val count: Int
        ) {
            /**
             * hasChildren is set in Data.toModel and is true only when the API's serial flag is
             * set and the type parses to CONTAINER.
             */
            data class SearchResultEntry(
                val id: Int,
                val title: String,
                val subtitle: String?,
                val score: Float,
                val votes: Int,
                val rating: String,
                val type: ContentTypeModel.Model.ContentType,
                val author: String,
                val background: es.dratetor.tiivii.core.image.Model.Image?,
                val banner: es.dratetor.tiivii.core.image.Model.Image?,
                val poster: es.dratetor.tiivii.core.image.Model.Image?,
                val hasChildren: Boolean,
                val parentId: Int?
            ) {
                /**
                 * Arguments are positional, so their order must match the ViewModel constructor;
                 * hasChildren is dropped, and null images stay null instead of being converted.
                 */
                fun toViewModel() = ViewModel.SearchResult.SearchResultEntry(
                    id, title, subtitle, score, votes, rating, type.toViewModel(), author, background?.toViewModel(),
                    banner?.toViewModel(), poster?.toViewModel(), parentId
                )
            }
        }
    }

    sealed class ApiResponse {
        @Serializable
        data class SearchResult(
            @SerialName(SearchResult.DATA_PARAM) val data: List<Data>,
            @SerialName(SearchResult.LIMIT_PARAM) val limit: Int,
            @SerialName(SearchResult.PAGE_PARAM) val page: Int,
            @SerialName(SearchResult.SORT_PARAM) val sort: String,
            @SerialName(SearchResult.METADATA_PARAM) val metadata: Metadata,
        ) {
            /**
             * Each Data item is mapped in order, the sort string is resolved with
             * SortModel.Model.Sort.fromParam, and count is taken from metadata.filterCount, not
             * from data.size.
             */
            fun toModel() = Model.SearchResult(
                data.map { it.toModel() }, limit, page, SortModel.Model.Sort.fromParam(sort), metadata.filterCount
            )

            /**
             * JSON keys for the top-level object; the metadata object sits under "meta".
             */
            companion object {
                const val DATA_PARAM = "data"
                const val LIMIT_PARAM = "limit"
                const val PAGE_PARAM = "page"
                const val SORT_PARAM = "sort"
                const val METADATA_PARAM = "meta"
            }

            /**
             * Only subtitle and parent have defaults, so they are the only keys that may be
             * missing under default Json settings; the image fields may be null but still have no
             * default.
             */
            @Serializable
            data class Data(
                @SerialName(ID_PARAM) val id: Int,
                @SerialName(TITLE_PARAM) val title: String,
                @SerialName(SUBTITLE_PARAM) val subtitle: String? = null,
                @SerialName(SCORE_PARAM) val score: Float,
                @SerialName(VOTES_PARAM) val votes: Int,
                @SerialName(RATING_PARAM) val rating: RatingModel.ApiResponse.AgeRating,
                @SerialName(TYPE_PARAM) val type: String,
                @SerialName(AUTHOR_PARAM) val author: String,
                @SerialName(POSTER_PARAM) val poster: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                @SerialName(BANNER_PARAM) val banner: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                @SerialName(BACKGROUND_PARAM) val background: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                @SerialName(SERIAL_PARAM) val serial: Boolean,
                @SerialName(PARENT_PARAM) val parent: Parent? = null
            ) {
                /**
                 * The local val type shadows the String property, so this.type is needed to reach
                 * the raw string, and the string is parsed a second time for the entry's type
                 * argument. Score is clamped before storing: 7.2 becomes 5, -1 becomes 0, and 3.5
                 * is kept. Each image is tagged with its role (BACKGROUND, BANNER, POSTER) as it
                 * is converted.
                 */
                fun toModel(): Model.SearchResult.SearchResultEntry {
                    val type = ContentTypeModel.Model.ContentType.parse(type)
                    return Model.SearchResult.SearchResultEntry(
                        id,
                        title,
                        subtitle,
                        // Score is clamped to the 0..5 range
                        max(min(score, 5f), 0f),
                        votes,
                        rating.code,
                        ContentTypeModel.Model.ContentType.parse(this.type),
                        author,
                        background?.toModel(es.dratetor.tiivii.core.image.Model.Image.Type.BACKGROUND),
                        banner?.toModel(es.dratetor.tiivii.core.image.Model.Image.Type.BANNER),
                        poster?.toModel(es.dratetor.tiivii.core.image.Model.Image.Type.POSTER),
                        serial && type == ContentTypeModel.Model.ContentType.CONTAINER,
                        parent?.id
                    )
                }

                companion object {
                    const val ID_PARAM = "id"
                    const val TITLE_PARAM = "title"
                    const val SUBTITLE_PARAM = "subtitle"
                    /**
                     * The API sends the score under "valoration", while the Kotlin field is named
                     * score.
                     */
                    const val SCORE_PARAM = "valoration"
                    const val VOTES_PARAM = "votes"
                    const val RATING_PARAM = "rating"
                    const val TYPE_PARAM = "type"
                    const val AUTHOR_PARAM = "author"
                    const val POSTER_PARAM = "poster"
                    const val BANNER_PARAM = "banner"
                    const val BACKGROUND_PARAM = "background"
                    const val SERIAL_PARAM = "serial"
                    const val PARENT_PARAM = "parent"
                }

                /**
                 * Only the parent's id is read; it becomes parentId, which is null when the key is
                 * missing.
                 */
                @Serializable
                data class Parent(
                    @SerialName(ID_PARAM) val id: Int
                ) {
                    companion object {
                        const val ID_PARAM = "id"
                    }
                }
            }
            /**
             * Wraps the "meta" object; only filter_count is read, and it becomes the Model's
             * count.
             */
            @Serializable
            data class Metadata(
                @SerialName(FILTER_COUNT_PARAM) val filterCount: Int
            ) {
                companion object {
                    const val FILTER_COUNT_PARAM = "filter_count"
                }
            }
        }
    }
}
