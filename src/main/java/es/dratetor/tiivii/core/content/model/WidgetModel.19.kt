package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ApiResponse.Image
import es.dratetor.tiivii.core.modules.rating.RatingModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

abstract class WidgetModel {

    abstract class ApiResponse {

        @Serializable
        class Widget {

            /**
             * Abstract and serializable, so Data decodes polymorphically; Content must be
             * registered as a subclass to be read as Data.
             */
            @Serializable
            abstract class Data {

                /**
                 * Fields with defaults may be absent from the JSON. category and rating are
                 * private, so they are decoded but unreadable outside this class.
                 */
                @Serializable
                class Content(
                    val id: Int,
                    val title: String,
                    val subtitle: String? = null,
                    val description: String? = null,
                    val type: String,
                    private val category: Category,
                    val subcategory: Category? = null,
                    val tags: List<String>,
                    val episode: Int?,
                    private val rating: RatingModel.ApiResponse.AgeRating,
                    val valoration: Float,
                    val votes: Int,
                    val start: Long? = null,
                    @SerialName("publish_date")
                    val publishDate: String?,
                    val poster: Image? = null,
                    val banner: Image? = null,
                    val background: Image? = null,
                    val bookmarks: List<JsonElement> = emptyList()
                ) : Data()

            }
        }
    }
}
