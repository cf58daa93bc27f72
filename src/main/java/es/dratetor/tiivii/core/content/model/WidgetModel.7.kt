package es.dratetor.tiivii.core.content.model

abstract class WidgetModel {
    abstract class Model {
        sealed class Widget {
            /**
             * Sealed, so a when over ContentWidget needs no else branch.
             */
            sealed class ContentWidget : Widget() {

                /**
                 * content is a var but still part of equals and hashCode, so reassigning it
                 * changes the widget's hash. A widget reassigned while held in a HashSet or used
                 * as a map key can no longer be found there.
                 */
                data class Banner(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.BANNER,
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

                /**
                 * Same fields as Banner; only the type default differs. Callers may still pass
                 * another type, so type need not match the class.
                 */
                data class BannerLarge(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.BANNER_LARGE,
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
