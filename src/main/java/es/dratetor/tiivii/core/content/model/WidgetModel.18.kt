package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ApiResponse.Image
import es.dratetor.tiivii.core.modules.rating.RatingModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

abstract class WidgetModel {
    abstract class ApiResponse {
        /**
         * No property has a default, so kotlinx.serialization needs every key in the JSON, though
         * a nullable one may hold null.
         */
        @Serializable
        data class Widget(
            val id: Int,
            val type: String?,
            val title: String?,
            val subtitle: String?,
            val description: String?,
        ) {
            @Serializable
            sealed class Data {
                /**
                 * score and votes are non-null, so a missing or null value fails decoding of the
                 * whole item.
                 */
                @Serializable
                data class Content(
                    val id: Int,
                    val title: String?,
                    val subtitle: String?,
                    val description: String?,
                    val type: String?,
                    val category: Category?,
                    val subcategory: Category?,
                    val tags: List<String>?,
                    val episode: Int?,
                    val rating: RatingModel.ApiResponse.AgeRating?,
                    val score: Float,
                    val votes: Int,
                    val startTimeEpochSec: Long?,
                    val publishDate: String?,
                    val poster: Image?,
                    val banner: Image?,
                    val background: Image?,
                    val bookmarks: List<JsonElement>?,
                ) : Data() {
                    @Serializable
                    data class Category(val code: String) {
                        companion object {
                            /**
                             * Equals the serialized name of the code property.
                             */
                            const val CODE_PARAM = "code"
                        }
                    }
                }
            }
        }
    }
}
