/*
 * Maps a serializable API category onto a plain domain Category, picking a translated code for the
 * requested language when one exists. The API and domain shapes sit in separate nested sealed
 * classes, so serial names stay on the API side only.
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class CategoryModel {
    sealed class ApiResponse {
        @Serializable
        data class Category(
            @SerialName(ID_PARAM) val id: Int,
            @SerialName(CODE_PARAM) val code: String,
            @SerialName(TRANSLATIONS_PARAM) val translations: TranslationModel.ApiResponse.Translations?,
        ) {
            companion object {
                const val CODE_PARAM = "code"
                const val ID_PARAM = "id"
                const val TRANSLATIONS_PARAM = "translations"
            }

            /**
             * Falls back to the raw code when translations is null or find gives null for this
             * language.
             */
            fun toModel(language: String): Model.Category =
                Model.Category(
                    id = id,
                    code = translations?.find(CODE_PARAM, language) ?: code,
                )
        }
    }

    sealed class Model {
        data class Category(
            val id: Int,
            val code: String,
        )
    }
}
