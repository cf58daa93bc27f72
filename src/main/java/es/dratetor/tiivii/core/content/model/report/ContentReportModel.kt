/*
 * Holds content report types for the API, domain and view layers. An API report becomes a domain
 * report for one language, with a translated name where one exists, and the domain report becomes
 * a view report holding the same id and name.
 */
package es.dratetor.tiivii.core.content.model.report

import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.Serializable

/** Content report types for the view, domain and API layers. */
class ContentReportModel
{
    class ViewModel
    {
        data class ContentReport(val id: Int, val name: String)
    }

    sealed class Model
    {
        data class ContentReport(
            val id: Int,
            val name: String
        )
        {
            fun toViewModel() = ViewModel.ContentReport(id, name)
        }
    }

    sealed class ApiResponse
    {
        @Serializable
        data class ContentReport(
            val id: Int,
            val name: String,
            @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
            val translations: TranslationModel.ApiResponse.Translations?
        )
        {
            fun toModel(language: String): Model.ContentReport
            {
                // Looks up the translation keyed by NAME_PARAM for the given language. When
                // translations is null or the lookup gives null, the untranslated name is kept.
                val curName = translations?.find(NAME_PARAM, language) ?: name
                return Model.ContentReport(id, curName)
            }

            companion object
            {
                // These constants repeat the API field names of this report.
                const val ID_PARAM = "id"
                const val NAME_PARAM = "name"
                const val TRANSLATIONS_PARAM = "translations"
            }
        }
    }
}
