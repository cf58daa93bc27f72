package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ViewModel.Image

abstract class WidgetModel {

    abstract class ViewModel {

        /**
         * Adding a constant here makes every exhaustive `when` over WidgetAction fail to compile
         * until the new case is handled.
         */
        enum class WidgetAction {
            DETAIL,
            PLAY,
            FULL_LIST
        }

        abstract class Widget {

            abstract class ContentWidget : Widget() {

                /**
                 * Nothing ties hasMoreContents to the size of content, so content may be empty
                 * while hasMoreContents is true. The list is kept as passed, and copy() shares it.
                 */
                data class Live(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?
                ) : ContentWidget()

                /**
                 * Live2 has the same fields as Live, but data-class equality also compares the
                 * class, so a Live2 never equals a Live with identical values.
                 */
                data class Live2(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?
                ) : ContentWidget()

                data class LiveVertical(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?
                ) : ContentWidget()
            }
        }
    }
}
