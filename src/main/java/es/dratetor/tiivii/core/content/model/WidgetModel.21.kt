package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ApiResponse.Image
import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

abstract class WidgetModel {

    abstract class ApiResponse {
        /**
         * Properties without a default, including the nullable subtitle, must appear in the
         * payload or deserialization fails; those with a default may be omitted and take that
         * value.
         */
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
            val backgroundImage: Image? = null,
            @SerialName("textcolor")
            val textColor: String? = null,
            @SerialName("contents_shown")
            val contentsShown: Int? = null,
            val meta: Meta? = null,
            // Required in the payload, but may be null
            @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
            private val translations: TranslationModel.ApiResponse.Translations?
        ) {
            companion object {
                /**
                 * Meta declares no properties, so it only records whether a meta object was sent.
                 */
                @Serializable
                class Meta
            }
        }
    }

}
