package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.layout.model.layoutconfig.parseAlphaHexOrNull
import es.dratetor.tiivii.core.translation.TranslationModel
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.Serializable
import org.kodein.di.instance

abstract class WidgetModel {

    sealed class ApiResponse {
        /**
         * Every property lacks a default, so under the default Json configuration each key must be
         * present in the payload, even if its value is null; a missing key fails decoding.
         */
        @Serializable
        data class Widget(
            val id: Int,
            val type: String,
            val title: String,
            val subtitle: String?,
            val description: String?,
            val trigger: String,
            val backgroundColor: String?,
            val backgroundImage: es.dratetor.tiivii.core.image.ApiResponse.Image?,
            val textColor: String?,
            val contentsShown: Int?,
            val metadata: Meta?,
            val translations: TranslationModel.ApiResponse.Translations?,
        ) {
            /**
             * The widget's entries arrive separately in content, and the result's contentQuantity
             * falls back to their count when metadata gives none.
             */
            fun toModel(
                content: List<Data>,
                language: String,
            ): Model.Widget {
                // The Kodein delegate resolves lazily, so the module is only looked up when a
                // background image is present.
                val imageModule: ImageModule by AndroidDi.getDiContainer().instance()
                
                // The trigger is parsed the same way for every widget type, so each branch below
                // shares this action.
                val action = Model.WidgetAction.parse(trigger)

                // Null when no background image is sent. The url is a plain concatenation with no
                // separator added, so one side must supply the slash.
                val image = backgroundImage?.let {
                    Image(
                        id = it.id,
                        width = it.width,
                        height = it.height,
                        url = imageModule.baseEndpoint + it.data.assetUrl,
                        type = Image.Type.BACKGROUND
                    )
                }

                // Maps a content entry to its model for the given widget type
                fun Data.toModel(widgetType: Model.WidgetType): Model.Widget.Data = toModel()

                // Maps a filter entry to its model for the given widget type
                fun Data.toGroupModel(widgetType: Model.WidgetType): Model.Widget.Data = toModel()

                // Falls back to the untranslated title when there are no translations or none
                // match the language. Subtitle and description below do the same, but their
                // fallbacks may themselves be null.
                val widgetTranslations = translations?.find(
                    param = "title",
                    language = language
                ) ?: title

                val widgetSubtitle = translations?.find(
                    param = "subtitle",
                    language = language
                ) ?: subtitle

                val widgetDescription = translations?.find(
                    param = "description",
                    language = language
                ) ?: description

                // The when below is an expression with no else branch, so every WidgetType value
                // needs a branch here; adding a value to WidgetType fails compilation until one is
                // added.
                val widgetType = Model.WidgetType.parse(type)
                return when (widgetType) {
                    // contentQuantity prefers metadata.filterCount over the list size, even when
                    // the two differ. With no metadata and 3 entries it is 3; with a filterCount
                    // of 10 it is 10.
                    Model.WidgetType.BANNER -> Model.Widget.ContentWidget.Banner(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )
                    Model.WidgetType.BANNER_LARGE -> Model.Widget.ContentWidget.BannerLarge(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    Model.WidgetType.LIVE -> Model.Widget.ContentWidget.Live(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    // featuredCount is fixed at 5 whatever the number of entries received.
                    Model.WidgetType.FEATURED -> Model.Widget.ContentWidget.Featured(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        featuredCount = 5,
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    Model.WidgetType.LIVE_VERTICAL -> Model.Widget.ContentWidget.LiveVertical(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )


                    // FILTERS is the only type that builds a GroupWidget: each entry becomes a
                    // sub-widget through toGroupModel instead of content.
                    Model.WidgetType.FILTERS -> Model.Widget.GroupWidget(
                        id = id,
                        subWidgets = content.map { it.toGroupModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    Model.WidgetType.CIRCULAR -> Model.Widget.ContentWidget.Circular(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    Model.WidgetType.NEWS -> Model.Widget.ContentWidget.News(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    Model.WidgetType.LIVE_2 -> Model.Widget.ContentWidget.Live2(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    Model.WidgetType.WIDGET_PROGRESS -> Model.Widget.ContentWidget.Progress(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                    Model.WidgetType.POSTER -> Model.Widget.ContentWidget.Poster(
                        id = id,
                        contents = content.map { it.toModel(widgetType) },
                        title = widgetTranslations,
                        subtitle = widgetSubtitle,
                        description = widgetDescription,
                        action = action,
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        background = image,
                        fontColor = textColor.parseAlphaHexOrNull(),
                        contentQuantity = metadata?.filterCount ?: content.size,
                    )

                }
            }

            /**
             * As a serializable sealed class, Data is decoded polymorphically, so each subclass
             * must also be marked serializable to be decodable.
             */
            @Serializable
            sealed class Data {
                companion object {
                    const val WIDGET_NAME = "filter"
                }

                abstract fun toModel(): Model.Widget.Data

                @Serializable
                class Content : Data() {
                    companion object {
                        const val BACKGROUND_PARAM = "background"
                        const val BANNER_PARAM = "banner"
                    }
                }
            }
        }
    }
}
