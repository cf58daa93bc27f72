package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel

sealed class WidgetModel {

    sealed class Model {

        sealed class Widget {

            /**
             * When no items are supplied, data defaults to an empty list, never null.
             */
            data class Widget1(
                val data: List<Data.Content> = emptyList(),
                val viewType: ViewModel.Widget.WidgetType,
                val id: Int,
                val code: String,
                val title: String,
                val description: String? = null,
                val icon: String? = null,
                val style: WidgetStyleModel.Model.WidgetStyle?
            )

            sealed class Data {

                data class Widget(
                    val id: Int,
                    val title: String,
                    val image: es.dratetor.tiivii.core.image.Model.Image?,
                    val color: String?,
                    val textColor: String?
                ) : Data() {

                    /**
                     * The image is converted only when present, so a widget without one keeps a
                     * null image.
                     */
                    fun toViewModel() = ViewModel.Widget.Data.Widget(
                        id = id,
                        title = title,
                        image = image?.toViewModel(),
                        color = color,
                        textColor = textColor
                    )
                }

                data class Content(
                    val id: Int,
                    val title: String,
                    val subtitle: String?,
                    val description: String?,
                    val type: ContentTypeModel.Model.ContentType,
                    val category: String,
                    val subcategory: String?,
                    val tags: List<String>,
                    val episode: Int?,
                    val rating: String,
                    val score: Float,
                    val publishDate: String?,
                    val background: es.dratetor.tiivii.core.image.Model.Image?,
                    val banner: es.dratetor.tiivii.core.image.Model.Image?,
                    val poster: es.dratetor.tiivii.core.image.Model.Image?,
                    val bookmarks: List<BookmarkModel.Model.Bookmark> = emptyList(),
                    val votes: Int,
                    var canPlay: Boolean? = null,
                    var canFav: Boolean? = null,
                    var isFav: Boolean? = null,
                    var startTimeMs: Long?
                ) : Data() {

                    /**
                     * Builds the view model. Unset canPlay, canFav and isFav become false, and
                     * images stay null when absent. The background image is passed as the view
                     * model's icon.
                     */
                    fun toViewModel(): ViewModel.Widget.Data.Content {
                        // Stays 0 unless a bookmark with a non-zero position and duration is found
                        // below.
                        var progress = 0
                        val last = BookmarkModel.Model.Bookmark.findLatestVideoPositionViewed(id, bookmarks)
                        // The zero-duration check keeps the division from throwing. A missing
                        // bookmark for this id, or a zero position, leaves progress at 0.
                        if (last != null && last.latestPositionSec != 0 && last.durationSec != 0) {
                            // Whole-percent progress, truncated by integer division: 45 s watched
                            // of 120 s gives 4500 / 120 = 37.
                            progress = (last.latestPositionSec * 100) / last.durationSec
                        }
                        return ViewModel.Widget.Data.Content(
                            id = id,
                            title = title,
                            subtitle = subtitle,
                            description = description,
                            categoryValue = category,
                            subcategoryValue = subcategory,
                            publishDate = publishDate,
                            tags = tags,
                            icon = background?.toViewModel(),
                            banner = banner?.toViewModel(),
                            poster = poster?.toViewModel(),
                            moduleType = type.toViewModel(),
                            progress = progress,
                            canPlay = canPlay ?: false,
                            canFav = canFav ?: false,
                            isFav = isFav ?: false,
                            score = score,
                            startTimeMs = startTimeMs
                        )
                    }
                }
            }
        }
    }

    sealed class ApiResponse
}
