package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ApiResponse.Image
import es.dratetor.tiivii.core.image.Model.Image.Type as ImageType
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.modules.rating.RatingModel
import kotlin.math.max
import kotlin.math.min
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

sealed class WidgetModel {

    sealed class ApiResponse {
        @Serializable
        data class Widget(
            private val id: Int,
            private val type: String,
            private val title: String,
            private val subtitle: String? = null,
            private val description: String? = null,
        ) {

            @Serializable
            sealed class Data {

                @Serializable
                data class Content(
                    @SerialName(ID_PARAM)
                    val id: Int,
                    @SerialName(TITLE_PARAM)
                    val title: String,
                    @SerialName(SUBTITLE_PARAM)
                    val subtitle: String? = null,
                    @SerialName(DESCRIPTION_PARAM)
                    val description: String? = null,
                    @SerialName(TYPE_PARAM)
                    val type: String,
                    @SerialName(CATEGORY_PARAM)
                    val category: Category,
                    @SerialName(SUBCATEGORY_PARAM)
                    val subcategory: Category? = null,
                    @SerialName(TAGS_PARAM)
                    val tags: List<String>,
                    @SerialName(EPISODE_PARAM)
                    val episode: Int?,
                    @SerialName(RATING_PARAM)
                    val rating: RatingModel.ApiResponse.AgeRating,
                    @SerialName(SCORE_PARAM)
                    val score: Float,
                    @SerialName(VOTES_PARAM)
                    val votes: Int,
                    @SerialName(START_TIME_EPOCH_MS_PARAM)
                    val startTimeEpochSec: Long? = null,
                    @SerialName(PUBLISH_DATE_PARAM)
                    val publishDate: String?,
                    @SerialName(POSTER_PARAM)
                    val poster: Image? = null,
                    val banner: Image? = null,
                    val background: Image? = null,
                    @SerialName(BOOKMARKS_PARAM)
                    val bookmarks: List<JsonElement> = emptyList(),
                ) : Data() {

                    // Start time arrives in seconds and is converted to milliseconds; score is clamped to 0..5
                    override fun toModel(): Model.Widget.Data.Content =
                        Model.Widget.Data.Content(
                            id,
                            title,
                            subtitle,
                            description,
                            ContentTypeModel.Model.ContentType.parse(type),
                            category.code,
                            subcategory?.code,
                            tags,
                            episode,
                            rating.code,
                            max(min(score, 5f), 0f),
                            publishDate,
                            background?.toModel(ImageType.BACKGROUND),
                            banner?.toModel(ImageType.BANNER),
                            poster?.toModel(ImageType.POSTER),
                            BookmarkModel.ApiResponse.Bookmarks.toModel(bookmarks),
                            votes,
                            startTimeEpochMs = startTimeEpochSec?.let { it * 1000 },
                        )

                    // These keys must stay compile-time constants because @SerialName only accepts
                    // constant arguments.
                    companion object {
                        const val ID_PARAM = "id"
                        const val TITLE_PARAM = "title"
                        const val SUBTITLE_PARAM = "subtitle"
                        const val DESCRIPTION_PARAM = "description"
                        const val TYPE_PARAM = "type"
                        const val CATEGORY_PARAM = "category"
                        const val SUBCATEGORY_PARAM = "subcategory"
                        const val TAGS_PARAM = "tags"
                        const val EPISODE_PARAM = "episode"
                        const val RATING_PARAM = "rating"
                        const val POSTER_PARAM = "poster"
                        // The JSON key for the score is "valoration", not "score"; renaming this
                        // constant changes which field is read.
                        const val SCORE_PARAM = "valoration"
                        const val VOTES_PARAM = "votes"
                        const val BOOKMARKS_PARAM = "bookmarks"
                        const val PUBLISH_DATE_PARAM = "publish_date"
                        // The value read under this key is treated as seconds, not milliseconds:
                        // toModel multiplies it by 1000, so 1700000000 becomes 1700000000000.
                        const val START_TIME_EPOCH_MS_PARAM = "start"
                    }
                }
            }
        }
    }
}
