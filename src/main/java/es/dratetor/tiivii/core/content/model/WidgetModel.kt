/*
 * Carries widgets through three layers: ApiResponse classes decode the JSON, Model classes hold
 * domain values, and ViewModel classes hold what the UI reads. A payload decodes into
 * ApiResponse.WidgetContentApiLoad, whose toModel parses the widget's type string and lets
 * ApiResponse.Widget.toModel pick the matching Model.Widget subclass, mapping each entry, the
 * translated texts, the colors and the background image on the way. Model.Widget.toViewModel then
 * builds the view subclass of the same kind, turning totalContents into hasMoreContents and each
 * item's bookmarks into a progress percentage. The type and action enums exist once per layer and
 * convert one-to-one by name, and both parse functions fall back to a default for unknown strings.
 * Image URLs and start-time arithmetic read an ImageModule and a DateService from
 * AndroidDi.diContainer while the conversion runs, so that container must be set up before any
 * mapping.
 */
package es.dratetor.tiivii.core.content.model

import androidx.annotation.Keep
import es.dratetor.tiivii.core.content.model.ContentTypeModel.ViewModel.ContentType
import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.core.image.ViewModel.Image
import es.dratetor.tiivii.core.image.Model.Image.Type as ImageType
import es.dratetor.tiivii.core.layout.model.layoutconfig.parseAlphaHexOrNull
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.translation.TranslationModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.di.AndroidDi
import kotlin.math.max
import kotlin.math.min
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import org.kodein.di.instance

/**
 * Acts as a namespace for the three layers; ViewModel, Model and ApiResponse are nested in it and
 * do not extend it.
 */
sealed class WidgetModel {
    /**
     * UI-facing layer. Values here are the results of the conversions: colors are already parsed,
     * images are already view images, and hasMoreContents and progress are already derived, so the
     * UI does no counting of its own.
     */
    sealed class ViewModel {
        companion object {
            /**
             * Rotation interval in seconds for featured widgets. Featured's rotateTimeSec default
             * and ApiResponse.Widget.toModel both use the literal 5 rather than this constant, so
             * a change here alone leaves them at 5.
             */
            const val FEATURED_ROTATE_TIME_SEC = 5
        }

        /**
         * Load result for one widget slot: loadState is the converted LoadingModel state, type and
         * id identify the slot, and widget is null whenever the model's widget was null.
         */
        data class WidgetContentLoad(
            val loadState: LoadingModel.ViewModel.LoadState,
            val type: WidgetType,
            val id: Int,
            val widget: Widget?
        )
        /**
         * View copy of the widget kinds. Model.WidgetType.toViewModel maps each model value to the
         * constant of the same name here, so both enums must keep the same set of names.
         */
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
        /**
         * View copy of the widget actions; Model.WidgetAction.toViewModel maps DETAIL, PLAY and
         * FULL_LIST by name.
         */
        enum class WidgetAction {
            DETAIL,
            PLAY,
            FULL_LIST
        }
        /**
         * Common shape of every view widget. Content widgets and GroupWidget differ in which list
         * they hold; the concrete subclass, not a type field, tells which layout is meant, so
         * consumers switch on the class.
         */
        sealed class Widget {
            /**
             * Copied unchanged from the API widget id through the model layer.
             */
            abstract val id: Int
            /**
             * Comes from the model's trigger, which was parsed from the API trigger string, so
             * DETAIL also stands in for every unrecognised trigger.
             */
            abstract val action: WidgetAction
            /**
             * Fixed when the view model is built: true when the held list is shorter than the
             * model's totalContents. It is a val, so loading more items means building a new view
             * model.
             */
            abstract val hasMoreContents: Boolean
            /**
             * Never null: the API title, or its translation for the requested language when one is
             * found.
             */
            abstract val title: String
            /**
             * Goes through the same translation fallback as the title; it is null only when both
             * the translation and the raw API subtitle are missing.
             */
            abstract val subtitle: String?
            abstract val backgroundColor: String?
            abstract val backgroundImage: Image?
            abstract val textColor: String?

            sealed class ContentWidget : Widget() {
                // Items loaded for this widget, each already converted; only their isFav flag can
                // change in place.
                abstract val content: List<Widget.Data.Content>

                // Banner layout. Model.WidgetType.parse maps any unrecognised type string to
                // BANNER, so a widget of an unknown kind, e.g. type "carousel", reaches the UI as
                // this class.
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

                // Built from the API type string "banner_large", written with an underscore,
                // unlike the hyphenated live kinds.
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


                // Built from the API type string "circular"; its fields are the same as Banner's.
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

                // Built from the type string "widget_progress". Each item's progress is a
                // whole-number percentage that Model.Widget.Data.Content.toViewModel derives from
                // that item's bookmarks.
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

                // The one content widget that keeps a description at view level. rotateTimeSec
                // defaults to 5 here, and the model conversion passes the model's rotateTime,
                // which the API mapping sets to 5.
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

                // Built from the type string "live"; its items carry startTimeMs, from which
                // secondsSinceStart derives the elapsed seconds.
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

                // Built from the type string "live-2", with the same fields as Live.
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

                // Built from the type string "live-vertical", with the same fields as Live.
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

                // Built from the type string "poster"; each item carries its poster, banner and
                // background images when the API sent them.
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

                // Built from the type string "news", with the same fields as Banner.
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
             * Item types a view widget can hold: Content for the content widgets and Widget_2 for
             * the entries of a GroupWidget.
             */
            sealed class Data {
                /**
                 * One item of a content widget. canPlay, canFav and isFav are plain Booleans here
                 * because the model conversion replaces unset values with false. isFav is a var
                 * and a constructor property, so flipping it changes equals and hashCode of this
                 * item and of any widget whose list holds it.
                 */
                data class Content(
                    val id: Int,
                    val title: String,
                    val subtitle: String?,
                    val description: String?,
                    val category: String,
                    val subcategory: String?,
                    val publishDate: String?,
                    val tags: List<String>,
                    val background: Image?,
                    val banner: Image?,
                    val poster: Image?,
                    val type: ContentType,
                    val progress: Int? = null,
                    val canPlay: Boolean,
                    val canFav: Boolean,
                    var isFav: Boolean,
                    val score: Float,
                    val startTimeMs: Long?) : Data(){

                    /**
                     * Whole seconds elapsed since startTimeMs by the DateService clock, truncated
                     * toward zero. Example: now 10_500 ms and start 4_000 ms give 6500 / 1000 = 6.
                     * A start in the future gives a negative value, -6 for the swapped numbers,
                     * and a null start returns null without touching the clock.
                     */
                    fun secondsSinceStart() : Long? {
                        return if (startTimeMs!=null){
                            // Resolved from AndroidDi.diContainer on each call instead of being
                            // stored on the item; the container needs a DateService binding before
                            // this branch runs.
                            val dateService: DateService by AndroidDi.diContainer.instance()
                            (dateService.currentEpochMillis()-startTimeMs) / 1000
                        } else null
                    }
                }

                /**
                 * Entry of a GroupWidget. color and textColor already went through
                 * parseAlphaHexOrNull during the API mapping and are passed on unchanged.
                 */
                data class Widget_2(
                    val id: Int,
                    val title: String,
                    val image: Image?,
                    val color: String?,
                    val textColor: String?
                ): Data()
            }

            /**
             * View form of the FILTERS widget. It holds widgets instead of content, and its
             * hasMoreContents compares widgets.size with the model's totalContents.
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

    /**
     * Domain layer between API and view. It keeps raw counts (totalContents) and nullable flags,
     * and toViewModel derives hasMoreContents and the false defaults from them.
     */
    sealed class Model {
        /**
         * Widget kinds as the domain sees them; parse reads the API type string into this enum,
         * and each Model.Widget subclass defaults its type to one of these.
         */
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
             * Maps by identical name. The when has no else branch, so adding a constant here
             * without a branch, or removing one from the view enum, stops compilation.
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
                 * Exact, case-sensitive matching: "live" gives LIVE, but "Live" or "LIVE" fall to
                 * the else branch and give BANNER. No input throws; every string yields a value.
                 */
                fun parse(value: String): WidgetType {
                    // The expected strings mix separators: "live-2", "live-vertical" and
                    // "filter-list" use hyphens while "widget_progress" and "banner_large" use
                    // underscores, and each must match the payload character for character.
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

        /**
         * Widget action in the domain, read from the API trigger field.
         */
        enum class WidgetAction {
            DETAIL,
            PLAY,
            FULL_LIST;

            /**
             * One-to-one by name into the view enum; the when has no else branch, so a new
             * constant needs a branch here.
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
                 * The API spells the play action "player" and the full-list action "fulllist"; any
                 * other string, such as "play" or "full_list", becomes DETAIL.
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
         * Domain load result for one widget slot; loadState comes from LoadingModel and widget is
         * nullable.
         */
        data class WidgetContentLoad(
            val loadState: LoadingModel.Model.LoadState,
            val type: WidgetType,
            val id: Int,
            val widget: Widget?
        ) {
            /**
             * Converts each part with its own toViewModel: loadState through LoadingModel, type by
             * name, and widget through Model.Widget.toViewModel, which picks the view subclass
             * from the model subclass. A null widget stays null.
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
         * One page of a widget's contents after mapping. ApiResponse.WidgetContentApiLoad.toModel
         * fills it: count is the response meta filter count or the number of items, page defaults
         * to 1, limit defaults to the number of items, and sort defaults to mostRecentFirst.
         */
        data class WidgetContentApiLoad(
            val type: WidgetType,
            val widget: Widget,
            val count: Int,
            val page: Int,
            val limit: Int,
            val sort: SortModel.Model.Sort
        )

        /**
         * Page loads in the same order as the API's data array, built by
         * ApiResponse.WidgetListContentApiLoad.toModel.
         */
        data class WidgetListContentApiLoad(
            val widgetList : List<WidgetContentApiLoad>
        )

        /**
         * Base of the domain widgets. Each subclass defaults type to its own kind, and toViewModel
         * switches on the concrete class.
         */
        sealed class Widget {
            /**
             * Copied unchanged from the API widget id.
             */
            abstract val id:Int
            /**
             * ApiResponse.Widget.toModel passes no type, so the value is always the subclass
             * default, e.g. FILTERS for GroupWidget and BANNER for Banner.
             */
            abstract val type: WidgetType
            /**
             * Already translated when a title translation for the requested language exists;
             * otherwise it is the raw API title.
             */
            abstract val title:String
            /**
             * Same translation fallback as title; null only when neither a translation nor an API
             * subtitle is present.
             */
            abstract val subtitle:String?
            abstract val description:String?
            abstract val trigger:WidgetAction
            /**
             * The result of parseAlphaHexOrNull on the API string, as is textColor; the view layer
             * receives both as they are.
             */
            abstract val backgroundColor:String?
            abstract val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?
            abstract val textColor:String?
            abstract val totalContents: Int

            /**
             * Looks only at the held list: GroupWidget checks widgets and ContentWidget checks
             * content, so a widget reporting totalContents 25 with no loaded items counts as
             * empty.
             */
            abstract fun isEmpty():Boolean

            /**
             * This is a when expression over a sealed hierarchy, so it must cover every subclass;
             * a new Widget subclass will not compile until it gets a branch here. hasMoreContents is
             * true when fewer items are held than totalContents reports: 10 loaded of a total
             * of 25 gives true, and 25 of 25 gives false. A null background image stays null.
             */
            fun toViewModel(): ViewModel.Widget = when(this){

                is GroupWidget -> ViewModel.Widget.GroupWidget(
                        id = this.id,
                        title = this.title,
                        subtitle = this.subtitle,
                        action = this.trigger.toViewModel(),
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor,
                        hasMoreContents = this.widgets.size < this.totalContents,
                        widgets = this.widgets.map { it.toViewModel() }
                    )

                is ContentWidget.Circular ->
                    ViewModel.Widget.ContentWidget.Circular(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            // Each item derives its own progress percentage from its bookmarks
                            // here and turns null canPlay, canFav and isFav into false; see
                            // Model.Widget.Data.Content.toViewModel.
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )

                is ContentWidget.Featured ->
                    ViewModel.Widget.ContentWidget.Featured(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            // Featured is the one branch that also passes description and
                            // rotateTime; every other content branch leaves the model's
                            // description behind.
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor,
                        description = this.description,
                        rotateTimeSec = this.rotateTime
                    )

                is ContentWidget.Live ->
                    ViewModel.Widget.ContentWidget.Live(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            // trigger becomes action here, and the model's type and totalContents
                            // have no view field: the view class stands for the type and
                            // hasMoreContents replaces the count.
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )

                is ContentWidget.LiveVertical ->
                    ViewModel.Widget.ContentWidget.LiveVertical(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )
                is ContentWidget.Live2 ->
                    ViewModel.Widget.ContentWidget.Live2(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )

                is ContentWidget.Banner ->
                    ViewModel.Widget.ContentWidget.Banner(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            // Unrecognised API type strings also arrive in this branch, because
                            // parse maps them to BANNER and ApiResponse.Widget.toModel builds a
                            // Banner for BANNER.
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )

                is ContentWidget.BannerLarge ->
                    ViewModel.Widget.ContentWidget.BannerLarge(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )

                is ContentWidget.News ->
                    ViewModel.Widget.ContentWidget.News(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )

                is ContentWidget.Poster ->
                    ViewModel.Widget.ContentWidget.Poster(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )

                is ContentWidget.Progress ->
                    ViewModel.Widget.ContentWidget.Progress(
                        id = this.id,
                        action = this.trigger.toViewModel(),
                        content =  this.content.map {
                            // Nothing progress-specific happens in this branch; every content item
                            // gets its progress from its bookmarks whatever the widget kind.
                            it.toViewModel()
                        },
                        hasMoreContents = this.content.size < this.totalContents,
                        title = this.title,
                        subtitle = this.subtitle,
                        backgroundColor = this.backgroundColor,
                        backgroundImage = this.backgroundImage?.toViewModel(),
                        textColor = this.textColor
                    )
            }

            /**
             * Domain form of the FILTERS widget, holding filter entries instead of content items;
             * totalContents comes from the widget's meta filter count or else the number of
             * entries.
             */
            data class GroupWidget(
                override val id: Int,
                override val type: WidgetType = WidgetType.FILTERS,
                val widgets: List<Widget.Data.Widget_2>,
                override val title:String,
                override val subtitle:String?,
                override val description:String?,
                override val trigger:WidgetAction,
                override val backgroundColor:String?,
                override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                override val textColor:String?,
                override val totalContents: Int
            ) : Model.Widget() {
                override fun isEmpty(): Boolean {
                    return widgets.isEmpty()
                }
            }

            /**
             * Standalone widget description pairing a view-level type with its items, a code, an
             * optional icon and a layout style; data defaults to an empty list.
             */
            data class Widget1(
                val data: List<Data.Content> = emptyList(),
                val viewType: ViewModel.WidgetType,
                val id: Int,
                val code: String,
                val title: String,
                val description: String? = null,
                val icon: String? = null,
                val style: es.dratetor.tiivii.core.layout.model.layoutconfig.Model.LayoutConfig.StyleConfig.WidgetStyle?
            )

            /**
             * Domain item types: Content for content widgets, Widget_2 for filter entries.
             */
            sealed class Data {

                /**
                 * Filter entry; image is a domain image whose URL was built from the image
                 * module's base endpoint, and the colors are already parsed.
                 */
                data class Widget_2(
                    val id: Int,
                    val title: String,
                    val image: es.dratetor.tiivii.core.image.Model.Image?,
                    val color: String?,
                    val textColor: String?
                ) : Data() {

                    /**
                     * Converts the image and copies the colors unchanged; a missing image stays
                     * null.
                     */
                    fun toViewModel() = ViewModel.Widget.Data.Widget_2(
                        id = id,
                        title = title,
                        image = image?.toViewModel(),
                        color = color,
                        textColor = textColor
                    )
                }

                /**
                 * Domain content item. ApiResponse Content.toModel passes the first seventeen
                 * arguments, id through votes, by position, so reordering or inserting parameters
                 * before votes shifts values, silently where types match (the three images share
                 * one type). That mapping leaves canPlay, canFav and isFav null; being vars, they
                 * can be set afterwards.
                 */
                data class Content(
                    val id: Int,
                    val title: String,
                    val subtitle: String?,
                    val description: String?,
                    val type: ContentTypeModel.Model.ContentType,
                    val category: String,
                    val subcategory: String?,
                    val tags: List<String>,
                    val episode: Int?,
                    val rating: String,
                    val score: Float,
                    val publishDate: String?,
                    val background: es.dratetor.tiivii.core.image.Model.Image?,
                    val banner: es.dratetor.tiivii.core.image.Model.Image?,
                    val poster: es.dratetor.tiivii.core.image.Model.Image?,
                    val bookmarks: List<BookmarkModel.Model.Bookmark> = emptyList(),
                    val votes: Int,
                    var canPlay: Boolean? = null,
                    var canFav: Boolean? = null,
                    var isFav: Boolean? = null,
                    var startTimeMs: Long?
                ) : Data() {

                    /**
                     * Builds the view model. Unset canPlay, canFav and isFav become false, and
                     * images stay null when absent. The background image is passed as the view
                     * model's background.
                     */
                    fun toViewModel(): ViewModel.Widget.Data.Content {
                        // Stays 0 when there is no bookmark or when its position or duration is
                        // zero, so this path always gives the view a number, never null.
                        var progress = 0
                        // Looks up, through BookmarkModel, a bookmark for this content id among
                        // the item's own bookmarks; a null result leaves progress at 0.
                        val last = BookmarkModel.Model.Bookmark.findLatestVideoPositionViewed(id, bookmarks)
                        // The durationSec check keeps the division below from dividing by zero,
                        // which throws ArithmeticException for Int; a zero position would give 0
                        // anyway.
                        if (last != null && last.latestPositionSec != 0 && last.durationSec != 0) {
                            // Multiplies before dividing so that small positions are not lost: 45
                            // s of 120 s gives 4500 / 120 = 37 (37.5 truncated). The result is not
                            // clamped, so 150 s of 120 s gives 125.
                            progress = (last.latestPositionSec * 100) / last.durationSec
                        }
                        // episode, rating, votes and the bookmarks themselves stop here; the view
                        // item keeps only the derived progress.
                        return ViewModel.Widget.Data.Content(
                            id = id,
                            title = title,
                            subtitle = subtitle,
                            description = description,
                            category = category,
                            subcategory = subcategory,
                            publishDate = publishDate,
                            tags = tags,
                            background = background?.toViewModel(),
                            banner = banner?.toViewModel(),
                            poster = poster?.toViewModel(),
                            type = type.toViewModel(),
                            progress = progress,
                            canPlay = canPlay ?: false,
                            canFav = canFav ?: false,
                            isFav = isFav ?: false,
                            score = score,
                            startTimeMs = startTimeMs
                        )
                    }
                }
            }

            /**
             * Domain base of the widgets that hold content items, as opposed to GroupWidget, which
             * holds filter entries.
             */
            sealed class ContentWidget : Widget() {

                /**
                 * Empty means the content list has no items, whatever totalContents reports. It
                 * reads content on every call instead of caching, so it follows any later
                 * reassignment.
                 */
                override fun isEmpty(): Boolean {
                    return this.content.isEmpty()
                }

                /**
                 * Declared var in every subclass's data-class constructor, so the list can be
                 * replaced after creation; doing so changes equals and hashCode, and a widget
                 * already used as a HashMap key or HashSet element is then no longer found.
                 */
                abstract var content: List<Widget.Data.Content>


                /**
                 * Built for type BANNER, which includes every unrecognised API type string.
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
                 * Built for the type string "banner_large".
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

                /**
                 * Type only defaults to CIRCULAR; a caller may pass another.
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
                 * Built for the type string "widget_progress"; the class adds no progress data,
                 * which each item gets from its bookmarks.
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

                /**
                 * Adds rotateTime in seconds, which ApiResponse.Widget.toModel sets to 5 and
                 * toViewModel hands over as rotateTimeSec.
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
                 * Built for the type string "live".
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

                // Live-style content widgets (LiveVertical and Live2), which override the shared
                // widget properties and list their content items.
                data class LiveVertical(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.LIVE_VERTICAL,
                    override var content: List<Data.Content>,
                    override val title: String,
                    override val subtitle: String?,
                    override val description: String?,
                    override val trigger: WidgetAction,
                    override val backgroundColor: String?,
                    override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                    override val textColor: String?,
                    override val totalContents: Int,
                ) : ContentWidget()

                /**
                 * Built for the type string "live-2", with the same fields as LiveVertical.
                 */
                data class Live2(
                    override val id: Int,
                    override val type: WidgetType = WidgetType.LIVE_2,
                    override var content: List<Data.Content>,
                    override val title: String,
                    override val subtitle: String?,
                    override val description: String?,
                    override val trigger: WidgetAction,
                    override val backgroundColor: String?,
                    override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                    override val textColor: String?,
                    override val totalContents: Int,
                ) : ContentWidget()

                /**
                 * Built for the type string "poster".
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
                    override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                    override val textColor: String?,
                    override val totalContents: Int,
                ) : ContentWidget()

                /**
                 * Built for the type string "news".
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
                    override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
                    override val textColor: String?,
                    override val totalContents: Int,
                ) : ContentWidget()
            }
        }
    }


    /** Data classes for data retrieved from API Endpoints. */
    sealed class ApiResponse {

        // Contents of a widget as returned by the API, with paging, sort and metadata
        @Serializable
        data class WidgetContentApiLoad(
            @Serializable(with = Widget.Companion.ContentListDeserializer::class)
            @SerialName(CONTENTS_PARAM)
            val contents: List<Widget.Data> = emptyList(),
            @SerialName(PAGE_PARAM)
            val page: Int? = null,
            @SerialName(LIMIT_PARAM)
            val limit: Int? = null,
            @SerialName(SORT_PARAM)
            val sort: String? = null,
            @SerialName(META_PARAM)
            val meta: Meta? = null,
            @SerialName(WIDGET_PARAM)
            val widget: Widget,
        ) {
            /**
             * Both this method and widget.toModel parse the same widget.type string, so the load's
             * type always matches the default type of the widget subclass built.
             */
            fun toModel(language: String): Model.WidgetContentApiLoad {
                // A missing sort parameter gives mostRecentFirst; a present one goes through
                // SortModel.Model.Sort.fromParam.
                val sort =
                    sort?.let { SortModel.Model.Sort.fromParam(it) } ?: SortModel.Model.Sort.mostRecentFirst
                // Arguments are positional: type, widget, count, page, limit, sort. count uses the
                // response-level meta, not the widget's own metadata that sets totalContents, so
                // the two can differ. Example: four items with no meta, page or limit give count
                // 4, page 1 and limit 4.
                return Model.WidgetContentApiLoad(
                    Model.WidgetType.parse(widget.type),
                    widget.toModel(contents, language),
                    meta?.filterCount ?: contents.size,
                    page ?: 1,   // Set to page 1 if no page is specified
                    limit ?: contents.size,
                    sort,
                )
            }

            /**
             * Response-level meta; filter_count is its one field and has no default, so a meta
             * object without it cannot be decoded.
             */
            @Serializable
            data class Meta(
                @SerialName(FILTER_COUNT_PARAM)
                val filterCount: Int,
            ) {

                companion object {

                    const val FILTER_COUNT_PARAM = "filter_count"
                }
            }

            /**
             * JSON keys of the response: "data" holds the content entries and "widget" the widget
             * description.
             */
            companion object {

                const val SORT_PARAM = "sort"
                const val PAGE_PARAM = "page"
                const val LIMIT_PARAM = "limit"
                const val CONTENTS_PARAM = "data"
                const val META_PARAM = "meta"
                const val WIDGET_PARAM = "widget"
            }
        }

        /**
         * Widget list wrapper for json deserialization. The "data" json field is mapped to [widgetList].
         * @property widgetList list with the widgets definition.
         */
        @Serializable
        internal data class WidgetListContentApiLoad(
            @SerialName(WIDGET_LIST_PARAM)
            val widgetList: List<WidgetContentApiLoad>
        ) {

            companion object {
                /**
                 * The list response also keys its array as "data", but here each element is a
                 * whole widget page load, not a content entry.
                 */
                const val WIDGET_LIST_PARAM = "data"
            }

            /**
             * Maps every page load with the same language and keeps the API order.
             */
            fun toModel(language: String): Model.WidgetListContentApiLoad =
                Model.WidgetListContentApiLoad(widgetList.map { it.toModel(language) })
        }

        /**
         * Widget model for json deserialization data.
         * @property id identifier of the widget.
         * @property type type of widget.
         * @property title title of the widget.
         * @property subtitle subtitle of the widget.
         * @property description short description of the widget.
         * @property trigger action trigger of the widget.
         * @property contentsShown Number of contents shown.
         * @property metadata Additional optional fields added to the the model.
         * @property backgroundColor background color of the widget.
         * @property backgroundImage background image of the widget.
         * @property textColor color of the text in the widget (title, subtitle, description).
         * @property translations field containing the translation models, if requested and
         *          available.
         */
        @Keep
        @Serializable
        class Widget(
            val id: Int,
            val type: String,
            val title: String,
            val subtitle: String?,
            val description: String? = null,
            val trigger: String,
            @SerialName("backgroundcolor")
            val backgroundColor: String? = null,
            @SerialName("backgroundimage")
            val backgroundImage: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
            @SerialName("textcolor")
            val textColor: String? = null,
            @SerialName("contents_shown")
            val contentsShown: Int? = null,
            @SerialName(META_PARAM)
            val metadata: Meta? = null,
            // Required in the payload, but may be null
            @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
            private val translations: TranslationModel.ApiResponse.Translations?
        ) {
            /**
             * The widget's entries arrive separately in content, and the result's totalContents
             * falls back to their count when metadata gives none.
             */
            fun toModel(
                content: List<Data>,
                language: String,
            ): Model.Widget {
                // Read only inside the background image mapping below, so the image module is
                // needed only when backgroundImage is present.
                val imageModule: ImageModule by AndroidDi.diContainer.instance()
                
                // Unknown trigger strings become DETAIL.
                val action = Model.WidgetAction.parse(trigger)

                // Copies id and size, joins the module's base endpoint and the asset's relative
                // URL by plain string concatenation, so any separator must already be in one of
                // the two parts, and tags the image BACKGROUND.
                val image = backgroundImage?.let {
                    es.dratetor.tiivii.core.image.Model.Image(
                        id = it.id,
                        width = it.width,
                        height = it.height,
                        url = imageModule.baseEndpoint + it.data.assetUrl,
                        type = ImageType.BACKGROUND
                    )
                }

                // Maps a content entry to its model for the given widget type
                fun Data.toModel(widgetType: Model.WidgetType): Model.Widget.Data.Content = ContentToModel(this, widgetType)

                // Maps a filter entry to its model for the given widget type
                fun Data.toGroupModel(widgetType: Model.WidgetType): Model.Widget.Data.Widget_2 = Widget2ToModel(this, widgetType)

                // Title for the requested language; when translations is null or find yields null,
                // the raw API title is used.
                val widgetTranslations = translations?.find(
                    key = "title",
                    language = language
                ) ?: title

                // Same fallback for the subtitle; the result is null only when both the
                // translation and the raw subtitle are missing.
                val widgetSubtitle = translations?.find(
                    key = "subtitle",
                    language = language
                ) ?: subtitle

                // Same fallback for the description, whose raw value defaults to null when the key
                // is absent from the payload.
                val widgetDescription = translations?.find(
                    key = "description",
                    language = language
                ) ?: description

                // Unknown type strings yield BANNER, so an unfamiliar kind never stops the
                // mapping; the parsed value is also handed to each entry mapping.
                val widgetType = Model.WidgetType.parse(type)
                // Covers every Model.WidgetType value without an else branch; a new constant needs
                // a branch here as well as in both toViewModel mappings.
                return when (widgetType) {
                    // totalContents prefers metadata.filterCount over the list size, even when
                    // the two differ. With no metadata and 3 entries it is 3; with a filterCount
                    // of 10 it is 10.
                    Model.WidgetType.BANNER -> Model.Widget.ContentWidget.Banner(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )
                    // For "banner_large" payloads; each entry goes through ContentToModel with
                    // BANNER_LARGE.
                    Model.WidgetType.BANNER_LARGE -> Model.Widget.ContentWidget.BannerLarge(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // For "live" payloads; entries carry their start times into the model for
                    // secondsSinceStart.
                    Model.WidgetType.LIVE -> Model.Widget.ContentWidget.Live(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // rotateTime is fixed at 5 whatever the number of entries received.
                    Model.WidgetType.FEATURED -> Model.Widget.ContentWidget.Featured(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        rotateTime = 5,
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // For "live-vertical" payloads; same mapping as the other content branches.
                    Model.WidgetType.LIVE_VERTICAL -> Model.Widget.ContentWidget.LiveVertical(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )


                    // The one branch that builds a GroupWidget: entries go through Widget2ToModel
                    // into filter entries instead of content items, the type defaults to FILTERS,
                    // and totalContents counts filter entries by the same metadata-or-size rule.
                    Model.WidgetType.FILTERS -> Model.Widget.GroupWidget(
                        id = id,
                        widgets = content.map { it.toGroupModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // For "circular" payloads; same mapping as the other content branches.
                    Model.WidgetType.CIRCULAR -> Model.Widget.ContentWidget.Circular(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // For "news" payloads; same mapping as the other content branches.
                    Model.WidgetType.NEWS -> Model.Widget.ContentWidget.News(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // For "live-2" payloads; same mapping as the other content branches.
                    Model.WidgetType.LIVE_2 -> Model.Widget.ContentWidget.Live2(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // For "widget_progress" payloads; progress percentages are derived later, in
                    // the view conversion.
                    Model.WidgetType.WIDGET_PROGRESS -> Model.Widget.ContentWidget.Progress(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                    // For "poster" payloads; same mapping as the other content branches.
                    Model.WidgetType.POSTER -> Model.Widget.ContentWidget.Poster(
                        id = id,
                        content = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        trigger = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        backgroundImage = image,
                        textColor = textColor.parseAlphaHexOrNull(),
                        totalContents = metadata?.filterCount ?: content.size,
                    )

                }
            }

            /**
             * Entry types of a widget's contents; each element of the contents list is decoded as
             * one of the two subclasses, chosen by its serial name.
             */
            @Serializable
            sealed class Data {
                companion object {
                    const val WIDGET_NAME = "filter"
                }

                /**
                 * One-argument mapping without a widget type; Widget.toModel calls its local
                 * two-argument forms instead.
                 */
                abstract fun toModel(): Model.Widget.Data

                @Serializable
                data class Content(
                    @SerialName(ID_PARAM)
                    val id: Int,
                    @SerialName(TITLE_PARAM)
                    val title: String,
                    @SerialName(SUBTITLE_PARAM)
                    val subtitle: String? = null,
                    @SerialName(DESCRIPTION_PARAM)
                    val description: String? = null,
                    @SerialName(TYPE_PARAM)
                    val type: String,
                    @SerialName(CATEGORY_PARAM)
                    val category: Category,
                    @SerialName(SUBCATEGORY_PARAM)
                    val subcategory: Category? = null,
                    @SerialName(TAGS_PARAM)
                    val tags: List<String>,
                    @SerialName(EPISODE_PARAM)
                    val episode: Int?,
                    @SerialName(RATING_PARAM)
                    val rating: RatingModel.ApiResponse.AgeRating,
                    @SerialName(SCORE_PARAM)
                    val score: Float,
                    @SerialName(VOTES_PARAM)
                    val votes: Int,
                    @SerialName(START_TIME_EPOCH_MS_PARAM)
                    val startTimeEpochSec: Long? = null,
                    @SerialName(PUBLISH_DATE_PARAM)
                    val publishDate: String?,
                    @SerialName(POSTER_PARAM)
                    val poster: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
                    val banner: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
                    val background: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
                    @SerialName(BOOKMARKS_PARAM)
                    val bookmarks: List<JsonElement> = emptyList(),
                ) : Data() {

                    // Start time arrives in seconds and is converted to milliseconds; score is clamped to 0..5
                    override fun toModel(): Model.Widget.Data.Content =
                        Model.Widget.Data.Content(
                            id,
                            title,
                            subtitle,
                            description,
                            ContentTypeModel.Model.ContentType.parse(type),
                            category.code,
                            subcategory?.code,
                            tags,
                            episode,
                            rating.code,
                            max(min(score, 5f), 0f),
                            publishDate,
                            background?.toModel(ImageType.BACKGROUND),
                            banner?.toModel(ImageType.BANNER),
                            poster?.toModel(ImageType.POSTER),
                            BookmarkModel.ApiResponse.Bookmarks.toModel(bookmarks),
                            votes,
                            startTimeMs = startTimeEpochSec?.let { it * 1000 },
                        )

                    // Category object of which only code is read; toModel flattens category and
                    // subcategory to their codes.
                    @Serializable
                    data class Category(val code: String) {
                        companion object {
                            /**
                             * Equals the property name, so the default key and this constant
                             * agree.
                             */
                            const val CODE_PARAM = "code"
                        }
                    }

                    // Keys read by the @SerialName annotations on Content's properties.
                    companion object {
                        const val BACKGROUND_PARAM = "background"
                        const val BANNER_PARAM = "banner"
                        const val ID_PARAM = "id"
                        const val TITLE_PARAM = "title"
                        const val SUBTITLE_PARAM = "subtitle"
                        const val DESCRIPTION_PARAM = "description"
                        const val TYPE_PARAM = "type"
                        const val CATEGORY_PARAM = "category"
                        const val SUBCATEGORY_PARAM = "subcategory"
                        const val TAGS_PARAM = "tags"
                        const val EPISODE_PARAM = "episode"
                        const val RATING_PARAM = "rating"
                        const val POSTER_PARAM = "poster"
                        /**
                         * The score is read from the JSON key "valoration" and later clamped by
                         * toModel.
                         */
                        const val SCORE_PARAM = "valoration"
                        const val VOTES_PARAM = "votes"
                        const val BOOKMARKS_PARAM = "bookmarks"
                        const val PUBLISH_DATE_PARAM = "publish_date"
                        /**
                         * The key "start" holds the value that toModel multiplies by 1000 into
                         * startTimeMs.
                         */
                        const val START_TIME_EPOCH_MS_PARAM = "start"
                    }
                }

                /**
                 * Serial name "filter" identifies this subclass when the contents list is decoded.
                 */
                @SerialName("filter")
                @Keep
                @Serializable
                data class Widget_2(
                    val id: Int,
                    val title: String,
                    @SerialName(IMAGE_PARAM) val image: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                    @SerialName(COLOR_PARAM) val color: String?,
                    @SerialName(TEXT_COLOR_PARAM) val textColor: String?
                ) : Data() {

                    companion object {
                        const val ID_PARAM: String = "id"
                        const val TITLE_PARAM: String = "title"
                        const val IMAGE_PARAM: String = "backgroundimage"
                        const val COLOR_PARAM: String = "backgroundcolor"
                        const val TEXT_COLOR_PARAM: String = "textcolor"
                    }

                    /**
                     * Builds the domain filter entry: the image becomes a domain image with a full
                     * URL and BACKGROUND type, and both colors go through parseAlphaHexOrNull.
                     */
                    override fun toModel(): Model.Widget.Data.Widget_2 {
                        val diContainer = AndroidDi.diContainer
                        // Resolved through a Kodein delegate from the container and read only when
                        // image is non-null.
                        val imageModule: ImageModule by diContainer.instance()
                        return Model.Widget.Data.Widget_2(
                            id = id,
                            title = title,
                            image = image?.let {
                                // Positional arguments: id, width, height, url, type; the url is
                                // the base endpoint joined with the asset URL, as in
                                // Widget.toModel.
                                es.dratetor.tiivii.core.image.Model.Image(
                                    it.id,
                                    it.width,
                                    it.height,
                                    imageModule.baseEndpoint + it.data.assetUrl,
                                    es.dratetor.tiivii.core.image.Model.Image.Type.BACKGROUND
                                )
                            },
                            color = color.parseAlphaHexOrNull(),
                            textColor = textColor.parseAlphaHexOrNull()
                        )
                    }
                }
            }

            companion object {
                const val ID_PARAM = "id"
                const val TYPE_PARAM = "type"
                const val TITLE_PARAM = "title"
                const val SUBTITLE_PARAM = "subtitle"
                const val DESCRIPTION_PARAM = "description"
                const val TRIGGER_PARAM = "trigger"
                const val BG_COLOR_PARAM = "backgroundcolor"
                const val BG_IMAGE_PARAM = "backgroundimage"
                const val TEXT_COLOR_PARAM = "textcolor"
                const val CONTENTS_SHOWN_PARAM = "contents_shown"
                const val META_PARAM = "meta"
                const val TRANSLATIONS_PARAM = "translations"

                /**
                 * Serializer for the contents field that accepts either a list of entries or one
                 * bare entry and always yields a list.
                 */
                object ContentListDeserializer :
                    JsonTransformingSerializer<List<Data>>(ListSerializer(Data.serializer())) {

                    // A single element is wrapped into a one-element list
                    override fun transformDeserialize(element: JsonElement): JsonElement {
                        // Any element that is not an array, whether object or other JSON value, is
                        // wrapped.
                        return if (element !is JsonArray) {
                            // Example: a single entry object becomes a one-element array and
                            // decodes to a one-item list.
                            JsonArray(listOf(element))
                        } else {
                            // Arrays pass through untouched; an empty array gives an empty list.
                            element
                        }
                    }
                }

                /**
                 * Widget-level meta read from the widget object's "meta" key; when present, its
                 * filter_count becomes totalContents in Widget.toModel.
                 */
                @Keep
                @Serializable
                data class Meta (
                    @SerialName(FILTER_COUNT_PARAM) val filterCount: Int
                ) {
                    companion object {
                        /**
                         * The same key as the response-level Meta's constant, though the two metas
                         * are read from different objects.
                         */
                        const val FILTER_COUNT_PARAM = "filter_count"
                    }
                }
            }
        }
    }
}
