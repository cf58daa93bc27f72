package es.dratetor.tiivii.core.content.model

abstract class WidgetModel {

    abstract class Model {
        /**
         * Sealed, so a when over Widget can cover every subclass without an else branch.
         */
        sealed class Widget {
            abstract val id:Int
            abstract val type: WidgetType
            abstract val title:String
            abstract val subtitle:String?
            abstract val description:String?
            abstract val trigger:WidgetAction
            abstract val backgroundColor:String?
            abstract val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?
            abstract val textColor:String?
            abstract val totalContents: Int

            /**
             * The type defaults to FILTERS when the caller passes none.
             */
            data class GroupWidget(
                override val id: Int,
                override val type: WidgetType = WidgetType.FILTERS,
                val widgets: List<Widget.Data.Widget>,
                override val title:String,
                override val subtitle:String?,
                override val description:String?,
                override val trigger:WidgetAction,
                override val backgroundColor:String?,
                override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                override val textColor:String?,
                override val totalContents: Int
            ) : Model.Widget() {
                /**
                 * Empty means no child widgets, even when totalContents is above zero.
                 */
                override fun isEmpty(): Boolean {
                    return widgets.isEmpty()
                }
            }

            /**
             * Each subclass decides what empty means for its own content.
             */
            abstract fun isEmpty():Boolean
        }

    }
}
