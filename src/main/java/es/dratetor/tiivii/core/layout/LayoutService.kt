/*
 * Declares the layout operations the app uses, returning domain Model types instead of LayoutApi's
 * raw responses; config lookups take a profile and a language. The legal calls fetch a version's
 * text and read or record a guest's signature.
 */
package es.dratetor.tiivii.core.layout

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.layout.model.LegalSign
import es.dratetor.tiivii.core.layout.model.layoutconfig.Model
import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.core.util.Outcome

interface LayoutService {
    suspend fun getStyleConfig(profile: ProfileModel.Model.Profile, language: String): Outcome<Model.LayoutConfig.StyleConfig, NetworkError>
    suspend fun getLayoutConfig(
        profile: ProfileModel.Model.Profile,
        language: String
    ): Outcome<Model.LayoutConfig, NetworkError>

    suspend fun getLegal(version: Int): Outcome<Model.LayoutConfig.Legal, GetLegalError>

    suspend fun getScreen(id: Int, language: String): Outcome<LayoutModel.Model.Screen, NetworkError>

    suspend fun getSignedLegal(): LegalSign?

    suspend fun signLegalAsGuest(legalVersion: Int, isDataCollectionAllowed: Boolean)

    /**
     * UnavailableLegalText keeps the underlying NetworkError; MissingLegalText carries no data, so
     * it is a singleton object.
     */
    sealed class GetLegalError {
        data class UnavailableLegalText(val networkError: NetworkError) : GetLegalError()
        object MissingLegalText : GetLegalError()
    }
}
