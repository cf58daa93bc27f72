package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.Model.Image

sealed class WidgetModel {

    sealed class Model {

        sealed class Widget {

            sealed class ContentWidget : Widget() {

                /**
                 * type defaults to POSTER, but a caller can pass any other value, so the class and
                 * type can disagree. content is a var constructor property, so reassigning it
                 * changes equals and hashCode.
                 */
                data class Poster(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.POSTER,
                    override var content: List<Data.Content>,
                    override val title: String,
                    override val subtitle: String?,
                    override val description: String?,
                    override val trigger: WidgetAction,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?,
                    override val totalContents: Int,
                ) : ContentWidget()

                /**
                 * Same fields as Poster except the NEWS default. totalContents is stored as given
                 * and is not kept in step with content.size.
                 */
                data class News(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.NEWS,
                    override var content: List<Data.Content>,
                    override val title: String,
                    override val subtitle: String?,
                    override val description: String?,
                    override val trigger: WidgetAction,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?,
                    override val totalContents: Int,
                ) : ContentWidget()
            }

        }
    }
}
