/*
 * Persists one auth record as JSON text under the "auth" key of a key-value Settings store, with
 * Settings and Json resolved from the AndroidDi container. Reads return null when the key is
 * absent and otherwise decode the text back to an Auth. Writes overwrite that key, and clearing
 * removes it. The suspend and synchronous getters run identical logic.
 */
package es.dratetor.tiivii.core.modules.auth

import com.russhwolf.settings.Settings
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.kodein.di.instance

internal class DefaultAuthStorage : AuthStorage {
    private val settings: Settings by AndroidDi.diContainer.instance()
    private val json: Json by AndroidDi.diContainer.instance()
    override suspend fun getAuth(): AuthModel.Model.Auth? {
        // A missing key short-circuits to null before any decoding, so a never-stored or cleared
        // auth reads as null.
        return settings.getStringOrNull("auth")?.let {
            json.decodeFromString<AuthModel.Model.Auth?>(it)
        }
    }

    override fun getAuthSync(): AuthModel.Model.Auth? {
        return settings.getStringOrNull("auth")?.let {
            json.decodeFromString<AuthModel.Model.Auth?>(it)
        }
    }

    override suspend fun storeAuth(auth: AuthModel.Model.Auth) {
        settings.putString("auth", json.encodeToString(auth))
    }

    override suspend fun clearAuth() {
        settings.remove("auth")
    }
}
