package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ViewModel.Image

sealed class WidgetModel {
    sealed class ViewModel {
        enum class WidgetAction {
            DETAIL,
            PLAY,
            FULL_LIST
        }

        /**
         * Sealed, so an exhaustive when over Widget must handle every subclass and stops compiling
         * when one is added.
         */
        sealed class Widget {
            abstract val id: Int
            abstract val action: WidgetAction
            abstract val content: List<Data>
            abstract val hasMoreContents: Boolean
            abstract val title: String
            abstract val subtitle: String?
            abstract val backgroundColor: String?
            abstract val backgroundImage: Image?
            abstract val textColor: String?

            sealed class Data {
                class Content(
                    val id: Int,
                    val target: String,
                    val title: String?,
                    val description: String?,
                    val preview: Boolean,
                    val restricted: Boolean,
                    val thumbnail: Image?,
                    val type: String,
                    val detail: RichContent,
                ) : Data()
            }

            sealed class ContentWidget: Widget() {
                /**
                 * Narrows the inherited List<Data> to List<Data.Content>. This is allowed because
                 * List is covariant, so callers holding a ContentWidget get Content items without
                 * casting.
                 */
                abstract override val content: List<Data.Content>
                abstract override val action: WidgetAction

                /**
                 * The generated equals compares content element by element, but Content is a plain
                 * class. So two widgets are equal only when they hold the same Content instances,
                 * not equal-looking copies.
                 */
                data class Circular(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?
                ): ContentWidget()

                data class Progress(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?,
                ): ContentWidget()

                /**
                 * Only Featured carries description and rotateTimeSec. rotateTimeSec is 5 when
                 * omitted and is stored as given, with no check for zero or negative values.
                 */
                data class Featured(
                    override val id: Int,
                    override val action: WidgetAction,
                    override val content: List<Data.Content>,
                    override val hasMoreContents: Boolean,
                    override val title: String,
                    override val subtitle: String?,
                    override val backgroundColor: String?,
                    override val backgroundImage: Image?,
                    override val textColor: String?,
                    val description: String?,
                    val rotateTimeSec: Int = 5
                ): ContentWidget()

            }

        }

    }
}
