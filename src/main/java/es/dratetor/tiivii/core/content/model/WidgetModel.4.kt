package es.dratetor.tiivii.core.content.model

sealed class WidgetModel {

    sealed class ViewModel {

        /**
         * Adding a constant breaks every exhaustive `when` over WidgetAction until that constant
         * is handled.
         */
        enum class WidgetAction {
            DETAIL,
            PLAY,
            FULL_LIST
        }

        /**
         * Sealed, so a `when` over Widget is exhaustive with Poster, News and GroupWidget, and any
         * new subtype must be handled in every such `when`.
         */
        sealed class Widget {

            sealed class ContentWidget : Widget() {

                /**
                 * Poster and News carry identical fields, so code telling them apart must match on
                 * the class.
                 */
                data class Poster(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: es.dratetor.tiivii.core.image.ViewModel.Image?,
                    override val textColor: String?
                ) : ContentWidget()

                data class News(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: es.dratetor.tiivii.core.image.ViewModel.Image?,
                    override val textColor: String?
                ) : ContentWidget()
            }

            /**
             * Holds nested Data.Widget_2 entries instead of a Data.Content list.
             */
            data class GroupWidget(
                override val id: Int,
                override val title: String,
                override val subtitle: String?,
                override val action: WidgetAction,
                override val backgroundColor: String?,
                override val backgroundImage: es.dratetor.tiivii.core.image.ViewModel.Image?,
                override val textColor: String?,
                override val hasMoreContents: Boolean,
                val widgets: List<Data.Widget_2>
            ) : Widget()
        }
    }
}
