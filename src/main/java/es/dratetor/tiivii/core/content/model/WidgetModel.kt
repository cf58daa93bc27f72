package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ViewModel.Image
import es.dratetor.tiivii.core.util.LoadingModel

sealed class WidgetModel {
    sealed class ViewModel {
        companion object {
            /**
             * Value is in seconds; convert it before handing it to any timer that counts in
             * milliseconds.
             */
            const val FEATURED_ROTATE_TIME_SEC = 5
        }

        /**
         * type and id identify the entry on their own, since widget is nullable and may be absent.
         */
        data class WidgetContentLoad(
            val loadState: LoadingModel.ViewModel.LoadState,
            val type: WidgetType,
            val id: Int,
            val widget: Widget?
        )
        enum class WidgetType {
            BANNER,
            WIDGET_PROGRESS,
            FEATURED,
            BANNER_LARGE,
            LIVE,
            LIVE_2,
            LIVE_VERTICAL,
            FILTERS,
            POSTER,
            CIRCULAR,
            NEWS
        }
        enum class WidgetAction {
            DETAIL,
            PLAY,
            FULL_LIST
        }
        /**
         * Sealed, so a `when` over its subclasses can be exhaustive; adding a subclass makes such
         * exhaustive `when` expressions stop compiling until they handle it.
         */
        sealed class Widget {
            abstract val id: Int
            abstract val action: WidgetAction
            abstract val hasMoreContents: Boolean
            abstract val title: String
            abstract val subtitle: String?
            abstract val backgroundColor: String?
            abstract val backgroundImage: Image?
            abstract val textColor: String?

            sealed class ContentWidget : Widget() {
                abstract val content: List<Widget.Data.Content>

                // Data class equality also checks the class, so a Banner never equals a
                // BannerLarge holding the same values.
                data class Banner(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Widget.Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?
                ) : ContentWidget()

                data class BannerLarge(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Widget.Data.Content>,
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
