/*
 * Builds the Ktor HttpClient from the Kodein context, reading the logging flag and backend URL
 * from ConfigModule's envConfig. It serializes JSON with the injected Json instance and installs
 * timeout and token-renewal features. The renewal hook refreshes stored auth and yields the new
 * access token, or null on failure. A default-request block adds the stored bearer token only to
 * backend-bound, non-anonymous requests.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.auth.GetStoredAuth
import es.dratetor.tiivii.core.modules.auth.RefreshStoredAuthData
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TokenRenewal
import io.ktor.client.HttpClient
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.features.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.clone
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object HttpClientFactory : (NoArgBindingDI<Any>) -> HttpClient {
    override fun invoke(noArgBindingDI: NoArgBindingDI<Any>): HttpClient {
        val loggingEnabled = noArgBindingDI
            .instance<ConfigModule>()
            .envConfig
            .loggingEnabled
        val backendUrl = noArgBindingDI
            .instance<ConfigModule>()
            .envConfig
            .backendUrl
        return HttpClient {
            // Non-2xx responses come back as normal responses instead of exceptions, so callers
            // must check the status themselves.
            expectSuccess = false
            if (loggingEnabled) {
                install(Logging, networkLoggingConfig)
            }

            install(JsonFeature) {
                serializer = KotlinxSerializer(
                    noArgBindingDI.instance<Json>()
                )
            }

            install(HttpTimeout, httpTimeoutConfig)

            install(TokenRenewal) {
                // Runs RefreshStoredAuthData, and a Failure maps to null, so no token is produced.
                refreshToken = {
                    when (val result = RefreshStoredAuthData()()) {
                        is Success -> result.value.params.accessToken
                        is Failure -> null
                    }
                }
            }

            defaultRequest {
                val url = url.clone().build()
                val storedAuthData = GetStoredAuth()()
                // A request carrying an "anonymous" attribute is sent without the stored token
                val authRequired = attributes.allKeys.none { it.name == "anonymous" }
                // This is a plain string-prefix test against backendUrl, so any URL that begins
                // with it qualifies. When there is no stored auth, no header is added.
                if (url.toString().startsWith(backendUrl) && storedAuthData != null && authRequired) {
                    header("Authorization", "Bearer ${storedAuthData.params.accessToken}")
                }
            }
        }
    }
}
