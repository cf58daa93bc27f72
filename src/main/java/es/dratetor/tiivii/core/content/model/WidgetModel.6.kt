package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.util.LoadingModel

sealed class WidgetModel {

    /**
     * Domain-side model. Each enum, data class and widget here converts to its ViewModel
     * counterpart through toViewModel.
     */
    abstract class Model {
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
            NEWS;

            /**
             * There is no else branch, so adding a constant breaks compilation until it is mapped
             * here. That keeps the two enums in step, but parse has an else fallback and must be
             * updated by hand for the new string.
             */
            fun toViewModel(): ViewModel.WidgetType {
                return when(this){
                    BANNER -> ViewModel.WidgetType.BANNER
                    BANNER_LARGE -> ViewModel.WidgetType.BANNER_LARGE
                    CIRCULAR -> ViewModel.WidgetType.CIRCULAR
                    LIVE -> ViewModel.WidgetType.LIVE
                    LIVE_2 -> ViewModel.WidgetType.LIVE_2
                    LIVE_VERTICAL -> ViewModel.WidgetType.LIVE_VERTICAL
                    FEATURED -> ViewModel.WidgetType.FEATURED
                    WIDGET_PROGRESS -> ViewModel.WidgetType.WIDGET_PROGRESS
                    POSTER -> ViewModel.WidgetType.POSTER
                    FILTERS -> ViewModel.WidgetType.FILTERS
                    NEWS -> ViewModel.WidgetType.NEWS
                }
            }

            companion object {
                /**
                 * Maps the server's string to a type. Matching is exact and case-sensitive, and
                 * the keys mix hyphens and underscores ("live-2", "widget_progress",
                 * "filter-list"), so each key must be spelled exactly as the source sends it. An
                 * unknown or empty value becomes BANNER rather than failing, so an unrecognised
                 * type is shown as a banner until a key is added here.
                 */
                fun parse(value: String): WidgetType {
                    return when (value) {
                        "circular" -> CIRCULAR
                        "poster" -> POSTER
                        "banner" -> BANNER
                        "live-2" -> LIVE_2
                        "filter-list" -> FILTERS
                        "widget_progress" -> WIDGET_PROGRESS
                        "featured" -> FEATURED
                        "live" -> LIVE
                        "news" -> NEWS
                        "banner_large" -> BANNER_LARGE
                        "live-vertical" -> LIVE_VERTICAL
                        else -> BANNER
                    }
                }
            }

        }

        enum class WidgetAction {
            DETAIL,
            PLAY,
            FULL_LIST;

            /**
             * Exhaustive like WidgetType.toViewModel, so a new action has to be mapped here before
             * the code compiles.
             */
            fun toViewModel(): ViewModel.WidgetAction {
                return when(this){
                    DETAIL -> ViewModel.WidgetAction.DETAIL
                    PLAY -> ViewModel.WidgetAction.PLAY
                    FULL_LIST -> ViewModel.WidgetAction.FULL_LIST
                }
            }

            companion object {
                /**
                 * An exact, case-sensitive match like WidgetType.parse. The play action arrives as
                 * "player" and the full list as "fulllist" with no separator. Any other value,
                 * including an empty one, becomes DETAIL.
                 */
                fun parse(value: String): WidgetAction {
                    return when (value) {
                        "detail" -> DETAIL
                        "player" -> PLAY
                        "fulllist" -> FULL_LIST
                        else -> DETAIL
                    }
                }
            }
        }

        /**
         * The widget is nullable and toViewModel passes the null through. A load can therefore be
         * described by its state, type and id alone, before any widget exists.
         */
        data class WidgetContentLoad(
            val loadState: LoadingModel.Model.LoadState,
            val type: WidgetType,
            val id: Int,
            val widget: Widget?
        ) {
            /**
             * The nested values are converted too, so the returned object holds only view-model
             * types.
             */
            fun toViewModel(): ViewModel.WidgetContentLoad {
                return ViewModel.WidgetContentLoad(
                    loadState = loadState.toViewModel(),
                    type = type.toViewModel(),
                    id = id,
                    widget = widget?.toViewModel()
                )
            }
        }

        /**
         * Common read surface for every widget. GroupWidget holds child widgets, and ContentWidget
         * holds content items. toViewModel builds the view form from these getters alone.
         */
        sealed class Widget {

            abstract fun getBackgroundColor(): String

            abstract fun getBackgroundImage(): Image?

            abstract fun getTextColor(): String

            abstract fun getDescription(): String

            abstract fun getId(): Int

            abstract fun getSubtitle(): String

            abstract fun getTitle(): String

            /**
             * Compared against the number of items actually held to compute isFullContent in
             * toViewModel.
             */
            abstract fun getTotalContents(): Int

            abstract fun getTrigger(): WidgetAction

            abstract fun getType(): WidgetType

            abstract fun isEmpty(): Boolean

            /**
             * This is a when expression over a sealed hierarchy, so it must cover every subclass;
             * a new Widget subclass will not compile until it gets a branch here. isFullContent is
             * true when fewer items are held than getTotalContents reports: 10 loaded of a total
             * of 25 gives true, and 25 of 25 gives false. A null background image stays null.
             */
            fun toViewModel(): ViewModel.Widget = when(this){

                is GroupWidget -> ViewModel.Widget.GroupWidget(
                        id = this.getId(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        trigger = this.getTrigger().toViewModel(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor(),
                        isFullContent = this.getWidgets().size < this.getTotalContents(),
                        widgets = this.getWidgets().map { it.toViewModel() }
                    )

                is ContentWidget.Circular ->
                    ViewModel.Widget.ContentWidget.Circular(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )

                is ContentWidget.Featured ->
                    ViewModel.Widget.ContentWidget.Featured(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor(),
                        description = this.getDescription(),
                        5
                    )

                is ContentWidget.Live ->
                    ViewModel.Widget.ContentWidget.Live(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )

                is ContentWidget.LiveVertical ->
                    ViewModel.Widget.ContentWidget.LiveVertical(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )
                is ContentWidget.Live2 ->
                    ViewModel.Widget.ContentWidget.Live2(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )

                is ContentWidget.Banner ->
                    ViewModel.Widget.ContentWidget.Banner(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )

                is ContentWidget.BannerLarge ->
                    ViewModel.Widget.ContentWidget.BannerLarge(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )

                is ContentWidget.News ->
                    ViewModel.Widget.ContentWidget.News(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )

                is ContentWidget.Poster ->
                    ViewModel.Widget.ContentWidget.Poster(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )

                is ContentWidget.Progress ->
                    ViewModel.Widget.ContentWidget.Progress(
                        id = this.getId(),
                        trigger = this.getTrigger().toViewModel(),
                        content =  this.getContent().map {
                            it.toViewModel()
                        },
                        isFullContent = this.getContent().size < this.getTotalContents(),
                        title = this.getTitle(),
                        subtitle = this.getSubtitle(),
                        backgroundColor = this.getBackgroundColor(),
                        backgroundImage = this.getBackgroundImage()?.toViewModel(),
                        textColor = this.getTextColor()
                    )
            }

            /**
             * Widgets that hold a flat list of content items, as opposed to GroupWidget, which
             * holds child widgets.
             */
            sealed class ContentWidget : Widget() {

                /**
                 * Empty means the content list has no items, whatever getTotalContents reports. It
                 * calls getContent on every call instead of caching, so it follows any later
                 * setContent.
                 */
                override fun isEmpty(): Boolean {
                    return this.getContent().isEmpty()
                }

                abstract fun getContent(): List<Data.Content>

                /**
                 * The content list can be replaced after construction. getTotalContents is
                 * separate and is not derived from this list.
                 */
                abstract fun setContent(content: List<Data.Content>)

            }

        }


    }

}
