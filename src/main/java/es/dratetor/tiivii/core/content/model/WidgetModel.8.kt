package es.dratetor.tiivii.core.content.model

/**
 * Sealed nesting closes the set of widget kinds, so a `when` over ContentWidget needs no else
 * branch.
 */
sealed class WidgetModel {
    sealed class Model {
        sealed class Widget {

            /**
             * representa un Widget que contiene contenido.
             */
            sealed class ContentWidget : Widget() {
                abstract override val id: Int
                abstract override val type: WidgetType
                /**
                 * Reassigning content changes the data class equals and hashCode, so don't
                 * reassign it while an instance is a hash set element or map key.
                 */
                abstract override var content: List<Data.Content>

                abstract val title: String
                abstract val subtitle: String?
                abstract val description: String?
                abstract val trigger: WidgetAction?
                abstract val backgroundColor: String?
                abstract val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?
                abstract val textColor: String?
                abstract val totalContents: Int

                /**
                 * Trigger is non-null here, narrowing the abstract one. Type only defaults to
                 * CIRCULAR; a caller may pass another.
                 */
                data class Circular(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.CIRCULAR,
                    override var content: List<Data.Content>,

                    override val title: String,
                    override val subtitle: String?,
                    override val description: String?,
                    override val trigger: WidgetAction,
                    override val backgroundColor: String?,
                    override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                    override val textColor: String?,
                    override val totalContents: Int
                ): ContentWidget()

                /**
                 * Nothing here keeps totalContents equal to content.size.
                 */
                data class Progress(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.WIDGET_PROGRESS,
                    override var content: List<Data.Content>,

                    override val title: String,
                    override val subtitle: String?,
                    override val description: String?,
                    override val trigger: WidgetAction,
                    override val backgroundColor: String?,
                    override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                    override val textColor: String?,
                    override val totalContents: Int
                ): ContentWidget()
            }

        }
    }
}
