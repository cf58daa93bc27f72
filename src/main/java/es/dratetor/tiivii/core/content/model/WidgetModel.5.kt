package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel.ViewModel.ContentType
import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.image.ViewModel.Image
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

abstract class WidgetModel {

    abstract class ViewModel {
        abstract class Widget {

            sealed class Data {
                /**
                 * isFav is a var, so changing it changes this instance's equals and hashCode.
                 */
                data class Content(
                    val id: Int,
                    val title: String,
                    val subtitle: String?,
                    val description: String?,
                    val category: String,
                    val subcategory: String?,
                    val publishDate: String?,
                    val tags: List<String>,
                    val background: Image?,
                    val banner: Image?,
                    val poster: Image?,
                    val type: ContentType,
                    val progress: Int? = null,
                    val canPlay: Boolean,
                    val canFav: Boolean,
                    var isFav: Boolean,
                    val score: Float,
                    val startTimeMs: Long?) : Data(){

                    /**
                     * Returns null when startTimeMs is null. Otherwise it returns whole seconds
                     * elapsed, truncated toward zero, and negative if the start lies in the
                     * future. Example: now 10500 ms and start 4000 ms give 6.
                     */
                    fun secondsSinceStart() : Long? {
                        return if (startTimeMs!=null){
                            // The delegate looks up DateService in the container on first access,
                            // which happens on every call that has a start time.
                            val dateService: DateService by AndroidDi.diContainer.instance()
                            (dateService.currentEpochMillis()-startTimeMs) / 1000
                        } else null
                    }
                }

                data class Widget(
                    val id: Int,
                    val title: String,
                    val image: Image?,
                    val color: String?,
                    val textColor: String?
                ): Data()
            }
        }

        companion object
    }

    sealed class Model {
        data class WidgetContentApiLoad(
            val type: WidgetType,
            val widget: Widget,
            val count: Int,
            val page: Int,
            val limit: Int,
            val sort: SortModel.Model.Sort
        )

        data class WidgetListContentApiLoad(
            val widgetList : List<WidgetContentApiLoad>
        )
    }

}
