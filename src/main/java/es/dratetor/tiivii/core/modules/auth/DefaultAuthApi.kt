/*
 * Talks to the identity backend through the CORE Ktor client to log in, log out, refresh tokens
 * and look up a username from a bearer token. Each method builds a request, then turns the
 * response into an Outcome with httpService. It then asks requestCache how many callers still wait
 * on that URL and removes the stored response when none remain. Errors are wrapped as
 * NetworkError.Execution unless the calling coroutine itself was cancelled. HttpModule and
 * ConfigModule are resolved lazily from the Kodein container on first use, so both must be bound
 * before any method runs.
 */
package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.modules.auth.model.LoginApiRequest
import es.dratetor.tiivii.core.modules.auth.model.LogoutApiRequest
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.di.AndroidDi

import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.Parameters

import java.util.Locale


import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

internal class DefaultAuthApi : AuthApi {

    private val http: HttpModule by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override suspend fun login(
        username: String,
        password: String,
        clientId: String
    ): Outcome<LoginModel.ApiResponse.Login, NetworkError> {
        // Locale.ROOT keeps the result the same on every device; under a Turkish locale "I" would
        // lowercase to a dotless "ı" and send a different username.
        val normalizedUsername = username.lowercase(Locale.ROOT)
        val endpoint = "${configModule.envConfig.backendUrl}/iden/users/${configModule.envConfig.apiName}/login"
        val module = http
        // No field name is passed to read here, unlike getUsernameFromToken, which asks for
        // preferred_username.
        val responseField: String? = null
        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = client.post<HttpResponse>(endpoint) {
                // The JSON content type lets the client's serializer write the request object
                // below as a JSON body.
                header(HttpHeaders.ContentType, ContentType.Application.Json.toString())

                body = LoginApiRequest(
                    clientId = clientId,
                    username = normalizedUsername,
                    password = password
                )
            }
            val outcome = module.httpService.read<LoginModel.ApiResponse.Login>(response, responseField)
            // Drops the stored response once no other caller is waiting on this URL
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            // A null count leaves the stored response alone; only a count of zero or less leads to
            // remove.
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun logout(
        refreshToken: String,
        clientId: String
    ): Outcome<Unit, NetworkError> {
        // Built the same way as the login endpoint, from the current env config, with logout as
        // the last segment.
        val endpoint = "${configModule.envConfig.backendUrl}/iden/users/${configModule.envConfig.apiName}/logout"
        val module = http
        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = client.post<HttpResponse>(endpoint) {
                header(HttpHeaders.ContentType, ContentType.Application.Json.toString())

                body = LogoutApiRequest(
                    clientId = clientId,
                    refreshToken = refreshToken
                )
            }
            // Logout yields Unit, so the response is only checked for success rather than decoded.
            val outcome = module.httpService.checkSuccess(response)
            // Drops the stored response once no other caller is waiting on this URL
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun refreshAuthData(currentAuth: AuthModel.Model.Auth): Outcome<AuthModel.ApiResponse.Auth, NetworkError> {
        val module = http
        val tokenUri = currentAuth.params.tokenUri
        // A refresh_token grant sent as form fields, using the client id and refresh token stored
        // with the current auth.
        val parameters = Parameters.build {
            append("client_id", currentAuth.params.clientId)
            append("grant_type", "refresh_token")
            append("refresh_token", currentAuth.params.refreshToken)
        }
        val responseField: String? = null
        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            // The URL is set inside the builder because it comes from the stored auth params, not
            // from env config. No content type header is added, since FormDataContent carries its
            // own form-urlencoded type.
            val response = client.post<HttpResponse> {
                body = FormDataContent(parameters)
                url(tokenUri)
            }
            // The decoded auth comes back to the caller, who decides whether to replace
            // currentAuth with it.
            val outcome = module.httpService.read<AuthModel.ApiResponse.Auth>(response, responseField)
            // Drops the stored response once no other caller is waiting on this URL
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun getUsernameFromToken(
        token: String,
        userInfoEndpoint: String
    ): Outcome<String, NetworkError> {
        val module = http
        return try {
            // The client is fetched before the shared call so that the lambda passed to execute
            // captures it.
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            // Concurrent requests to the same endpoint share a single call
            val response = module.requestCache.execute(userInfoEndpoint) {
                client.get<HttpResponse>(userInfoEndpoint) {
                    header("Authorization", "Bearer $token")
                }
            }
            // Only the preferred_username field of the response is read, giving a plain String on
            // success.
            val outcome = module.httpService.read<String>(response, "preferred_username")
            // Drops the stored response once no other caller is waiting on this URL
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            // As in login, a cancelled caller rethrows here, while any other Throwable becomes an
            // Execution failure.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }
}
