/*
 * Keeps the signed legal record as JSON text in key-value settings under LayoutStorage.LEGAL_KEY;
 * settings and Json are resolved lazily from the DI container on first access.
 */
package es.dratetor.tiivii.core.layout

import com.russhwolf.settings.Settings
import es.dratetor.tiivii.core.layout.model.LegalSign
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.kodein.di.instance

class DefaultLayoutStorage: LayoutStorage {
   private val settings: Settings by AndroidDi.getDiContainer().instance()
   private val json: Json by AndroidDi.getDiContainer().instance()

    override suspend fun getSignedLegal(): LegalSign? {
        // A missing key short-circuits to null before any decoding happens.
        return settings.getStringOrNull(LayoutStorage.LEGAL_KEY)?.let {
            json.decodeFromString<LegalSign?>(it)
        }
    }

    override suspend fun storeLegal(legal: LegalSign) {
        // Overwrites any earlier signature stored under the same key.
        settings.putString(LayoutStorage.LEGAL_KEY, json.encodeToString(legal))
    }

}
