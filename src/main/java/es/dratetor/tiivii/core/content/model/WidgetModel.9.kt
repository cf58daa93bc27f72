package es.dratetor.tiivii.core.content.model

abstract class WidgetModel {
    abstract class Model {
        abstract class Widget {

            abstract class ContentWidget : Widget() {
                abstract val id: Int
                abstract val type: WidgetType
                abstract val title: String
                abstract val subtitle: String?
                abstract val description: String?
                abstract val trigger: WidgetAction

                abstract val backgroundColor: String?
                abstract val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?
                abstract val textColor: String?

                abstract val totalContents: Int

                /**
                 * Declared var so the list can be replaced after construction. In the data classes
                 * it is a constructor property, so replacing it changes equals and hashCode, and
                 * an instance held in a set or as a map key would then not be found.
                 */
                abstract var content: List<Widget.Data.Content>

                /**
                 * type defaults to FEATURED but is still a constructor parameter, so a caller may
                 * pass another WidgetType, and copy() keeps whatever was set.
                 */
                data class Featured(
                        override val id: Int,
                        override val type: WidgetType = WidgetType.FEATURED,

                        override var content: List<Widget.Data.Content>,
                        val rotateTime: Int,

                        override val title: String,
                        override val subtitle: String?,
                        override val description: String?,
                        override val trigger: WidgetAction,
                        override val backgroundColor: String?,
                        override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                        override val textColor: String?,
                        override val totalContents: Int
                ) : ContentWidget()

                /**
                 * Same fields as Featured without rotateTime. type defaults to LIVE.
                 */
                data class Live(
                        override val id: Int,
                        override val type: WidgetType = WidgetType.LIVE,

                        override var content: List<Widget.Data.Content>,

                        override val title: String,
                        override val subtitle: String?,
                        override val description: String?,
                        override val trigger: WidgetAction,
                        override val backgroundColor: String?,
                        override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                        override val textColor: String?,
                        override val totalContents: Int
                ) : ContentWidget()
            }
        }
    }

}
