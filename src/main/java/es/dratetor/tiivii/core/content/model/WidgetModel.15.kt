package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so it is never built directly; it only groups the widget types nested below it.
 */
internal sealed class WidgetModel {

    /** Data classes for data retrieved from API Endpoints. */
    sealed class ApiResponse {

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
                const val WIDGET_LIST_PARAM = "data"
            }

            /**
             * Every widget gets the same language. The order is kept, and an empty list gives an
             * empty model list.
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
        @Serializable
        class Widget(
            val id: Int,
            val type: String,
            val title: String,
            val subtitle: String?,
            val description: String? = null,
            val trigger: String,
            val backgroundColor: String? = null,
            val backgroundImage: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
            val textColor: String? = null,
            val contentsShown: Int? = null,
            val metadata: Meta? = null,
            val translations: TranslationModel.ApiResponse.Translations?
        ) {
            /**
             * For decoding: id, type, title, trigger, subtitle and translations have no default,
             * so their keys must appear in the json or decoding fails. Subtitle and translations
             * may be null. The other nullable fields may be absent.
             */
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
            }

        }
    }

}
