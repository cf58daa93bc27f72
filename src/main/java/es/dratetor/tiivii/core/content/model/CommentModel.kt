/*
 * Turns a paged comment list from JSON into data for display, in three steps. The ApiResponse
 * types are decoded by kotlinx.serialization using the JSON keys held in their companion
 * constants. Their toModel methods build Model types, which keep the paging data (limit, page and
 * the total count) so a caller can tell whether another page exists. Model toViewModel then
 * narrows each object down to what is displayed: the comments and the sort value.
 */
package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class CommentModel {

    sealed class Model {

        data class Comments(
            val comments: List<Comment>,
            val limit: Int,
            val page: Int,
            val sort: String,
            val count: Int
        ) {

            fun areMoreCommentsAvailable(): Boolean {
                // Returns true while the comments covered so far (page times limit) are fewer than
                // count. For example, with limit 20 and count 45, page 2 gives 40 < 45, so the
                // result is true; page 3 gives 60, so the result is false. A limit of 0 always
                // gives false.
                return (page * limit) < count
            }

            /**
             * Drops limit, page and count. Each comment is mapped in order, so the list keeps the
             * order of the response.
             */
            fun toViewModel(): ViewModel.Comments {
                return ViewModel.Comments(
                    comments = comments.map { it.toViewModel() },
                    sort = sort
                )
            }
        }

        data class Comment(
            val id: Int,
            val text: String,
            val user: String,
            val publishDate: String
        ) {

            fun toViewModel(): ViewModel.Comment {
                return ViewModel.Comment(
                    id = id,
                    text = text,
                    user = user,
                    publishDate = publishDate
                )
            }
        }
    }

    sealed class ViewModel {
        data class Comments(
            val comments: List<Comment>,
            val sort: String,
        )

        data class Comment(
            val id: Int,
            val text: String,
            val user: String,
            val publishDate: String
        )
    }

    sealed class ApiResponse {

        @Serializable
        data class Comments(
            @SerialName(COMMENTS_PARAM)
            val comments: List<Comment>,
            @SerialName(LIMIT_PARAM)
            val limit: Int,
            @SerialName(PAGE_PARAM)
            val page: Int,
            @SerialName(SORT_PARAM)
            val sort: String,
            @SerialName(METADATA_PARAM)
            val metadata: Metadata
        ) {

            @Serializable
            data class Metadata(
                @SerialName(FILTER_COUNT_PARAM)
                val filterCount: Int,
            ) {
                companion object {
                    const val FILTER_COUNT_PARAM = "filter_count"
                }
            }

            /**
             * The total count comes from the nested "meta" object's filter_count, not from
             * comments.size. It can therefore be larger than the number of comments in this page.
             */
            fun toModel(): Model.Comments {
                return Model.Comments(
                    comments = comments.map { it.toModel() },
                    limit = limit,
                    page = page,
                    sort = sort,
                    count = metadata.filterCount
                )
            }

            /**
             * These strings are the JSON keys read through SerialName. Changing one changes which
             * field is read during decoding.
             */
            companion object {
                const val COMMENTS_PARAM = "comments"
                const val LIMIT_PARAM = "limit"
                const val PAGE_PARAM = "page"
                const val SORT_PARAM = "sort"
                const val METADATA_PARAM = "meta"
            }
        }

        @Serializable
        data class Comment(
            @SerialName(ID_PARAM)
            val id: Int,
            @SerialName(PUBLISH_DATE_PARAM)
            val publishDate: String,
            @SerialName(TEXT_PARAM)
            val text: String,
            @SerialName(USER_PARAM)
            val username: String
        ) {

            /**
             * The JSON "username" field becomes the model's user property; the other fields are
             * copied under the same names.
             */
            fun toModel(): Model.Comment {
                return Model.Comment(
                    id = id,
                    text = text,
                    user = username,
                    publishDate = publishDate
                )
            }

            companion object {
                const val ID_PARAM = "id"
                const val PUBLISH_DATE_PARAM = "date"
                const val TEXT_PARAM = "text"
                const val USER_PARAM = "username"
            }
        }
    }
}
