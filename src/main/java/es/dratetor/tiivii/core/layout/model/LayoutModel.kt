/*
 * Defines the layout of a screen in two forms: JSON response classes read with
 * kotlinx.serialization, and the model classes the rest of the code works with.
 * ApiResponse.Screen.toModel turns a decoded response into a Model.Screen that keeps the server's
 * widget order. ScreenLoad pairs a screen id with the load state of each widget's content.
 * hasCompleted reports whether all of those loads are done, and unFreeze gives a copied structure
 * on iOS only.
 */
package es.dratetor.tiivii.core.layout.model

import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.util.LoadingModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class LayoutModel {

    /**
     * Model-side types, built by toModel and not read from JSON directly.
     */
    sealed class Model {
        /**
         * orderedWidgets follows the order of the response's widgets list, because toModel maps
         * that list element by element.
         */
        data class Screen(
            val id: Int,
            val orderedWidgets: List<Widget>
        ) {
            data class Widget(
                val id: Int,
                val type: WidgetModel.Model.WidgetType,
                val apiRequest: String?
            )

        }
        /**
         * widgets carries one content load per widget, each with a loadState and an optional
         * widget.
         */
        data class ScreenLoad(
            val id: Int,
            val widgets: List<WidgetModel.Model.WidgetContentLoad>
        ) {
            /**
             * Counts RESET as finished along with LOADED, so a screen with one widget LOADED and
             * one RESET returns true, but one still loading returns false. An empty widgets list
             * returns true because all() holds on no elements.
             */
            fun hasCompleted(): Boolean {
                return widgets.all {
                    it.loadState == LoadingModel.Model.LoadState.LOADED ||
                            it.loadState == LoadingModel.Model.LoadState.RESET
                }
            }

            // On iOS, returns a new instance where every widget and its content items are copied
            fun unFreeze(): ScreenLoad {
                // On any other platform the method returns the same instance and allocates
                // nothing.
                return if (PLATFORM_ID == PlatformModel.Model.Platform.IOS) {
                    // Builds the result with a data class copy() at each level: the screen load,
                    // each content load, the widget and its content list.
                    copy(
                        widgets = widgets.map { screenWidgetContentLoad ->
                            screenWidgetContentLoad.copy(
                                widget = when (screenWidgetContentLoad.widget) {
                                    is WidgetModel.Model.Widget.ContentWidget.Banner -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Banner)
                                        .copy(
                                            content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Banner).content.map { it.copy() }
                                        )

                                    is WidgetModel.Model.Widget.ContentWidget.BannerLarge -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.BannerLarge)
                                        .copy(
                                            content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.BannerLarge).content.map { it.copy() }
                                        )

                                    is WidgetModel.Model.Widget.ContentWidget.Circular -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Circular).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Circular).content.map { it.copy() }
                                    )

                                    is WidgetModel.Model.Widget.ContentWidget.Featured -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Featured).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Featured).content.map { it.copy() }
                                    )

                                    is WidgetModel.Model.Widget.ContentWidget.Live -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Live).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Live).content.map { it.copy() }
                                    )
                                    is WidgetModel.Model.Widget.ContentWidget.Live2 -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Live2).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Live2).content.map { it.copy() }
                                    )

                                    is WidgetModel.Model.Widget.ContentWidget.LiveVertical -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.LiveVertical).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.LiveVertical).content.map { it.copy() }
                                    )


                                    is WidgetModel.Model.Widget.ContentWidget.News -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.News).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.News).content.map { it.copy() }
                                    )

                                    is WidgetModel.Model.Widget.ContentWidget.Poster -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Poster).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Poster).content.map {
                                            // Each copy() is a shallow data class copy, so values
                                            // nested inside an item are shared with the original,
                                            // not duplicated.
                                            it.copy()
                                        }
                                    )

                                    is WidgetModel.Model.Widget.ContentWidget.Progress -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Progress).copy(
                                        content = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.ContentWidget.Progress).content.map { it.copy() }
                                    )

                                    is WidgetModel.Model.Widget.GroupWidget -> (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.GroupWidget).copy(
                                        widgets = (screenWidgetContentLoad.widget as WidgetModel.Model.Widget.GroupWidget).widgets.map { it.copy() }
                                    )

                                    // A content load without a widget keeps a null widget.
                                    null -> null
                                }
                            )
                        }
                    )
                } else {
                    // Callers get this same object here, so on non-iOS platforms they should not
                    // expect a separate instance.
                    this
                }
            }
        }
    }

    /**
     * JSON shapes of the screen response, decoded by kotlinx.serialization under the names in the
     * companion constants.
     */
    sealed class ApiResponse {
        /**
         * For example, {"id":5,"widgets":[{"widgets_id":{"id":7,"type":T,"apirequest":null}}]}
         * decodes to a Screen with id 5 and one Widget, whose widgetId has id 7, type T and a null
         * apiRequest.
         */
        @Serializable
        data class Screen(
            @SerialName(ID_PARAM) val id: Int,
            @SerialName(WIDGETS_PARAM) val widgets: List<Widget>,
        ) {
            @Serializable
            data class Widget(
                @SerialName(WIDGET_ID_PARAM) val widgetId: WidgetId,
            ) {
                /**
                 * The type arrives as a raw string, and toModel turns it into a WidgetType.
                 */
                @Serializable
                data class WidgetId(
                    @SerialName(ID_PARAM) val id: Int,
                    @SerialName(TYPE_PARAM) val type: String,
                    @SerialName(API_REQUEST_PARAM) val apiRequest: String?,
                ) {
                    companion object {
                        const val API_REQUEST_PARAM = "apirequest"
                        const val TYPE_PARAM = "type"
                        /**
                         * Same key text as the outer Screen.ID_PARAM; the properties in WidgetId
                         * use this companion's constant.
                         */
                        const val ID_PARAM = "id"
                    }
                }

                companion object {
                    const val WIDGET_ID_PARAM = "widgets_id"
                }
            }

            /**
             * Flattens each Widget into its widgetId fields and passes the type string to
             * WidgetType.parse. apiRequest is passed through unchanged, null included.
             */
            fun toModel(): Model.Screen {
                return Model.Screen(
                    id = id,
                    orderedWidgets = widgets.map { widget ->
                        Model.Screen.Widget(
                            id = widget.widgetId.id,
                            type = WidgetModel.Model.WidgetType.parse(widget.widgetId.type),
                            apiRequest = widget.widgetId.apiRequest
                        )
                    }
                )
            }

            companion object {
                const val ID_PARAM = "id"
                const val WIDGETS_PARAM = "widgets"
            }
        }
    }
}
