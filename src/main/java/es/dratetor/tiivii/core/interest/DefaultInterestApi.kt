/*
 * Fetches interest lists from the backend over the CORE Ktor client and turns each reply into an
 * Outcome instead of throwing. Both methods send a GET through the request cache, keyed by URL.
 * They then read the parsed body that the HttpService stored under the response time and sort it
 * into one of five cases: missing, HTTP failure, null, in-body error or data. Finally they release
 * their cache registration, so the stored body goes away once no caller remains. The endpoint is
 * built once from the environment config, on first use.
 */
package es.dratetor.tiivii.core.interest

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.ApiResponse
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.encodeToString
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.kodein.di.instance

internal class DefaultInterestApi : InterestApi {
    private val http: HttpModule by AndroidDi.diContainer.instance()
    /**
     * Resolved on the first request rather than at construction, so the config must be ready by
     * then; with backendUrl B and apiName A it yields B/jdoe/A/interests.
     */
    private val baseEndpoint by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        val apiName = configModule.envConfig.apiName
        val backendUrl = configModule.envConfig.backendUrl

        "$backendUrl/jdoe/$apiName/interests"
    }

    override suspend fun getAvailableInterests(): Outcome<Set<ApiResponse.Interest>, NetworkError> {
        val url = "$baseEndpoint?fields=*.*"
        val module = http

        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            // Each call registers against the cache entry for this URL, and that registration is
            // undone by removeClient in the finally below.
            val response: HttpResponse = module.requestCache.execute(url) {
                client.get<HttpResponse>(url)
            }

            // Parsed bodies are stored by the HttpService, keyed by response time
            val responses = module.httpService.httpResponses
            // containsKey is checked apart from get so an absent key can be told from one stored
            // with a null body. An absent key gives the missing-response error; a stored null
            // gives the null-content error.
            val hasContent = responses.containsKey(response.responseTime)
            val content = responses[response.responseTime]

            // Checks run in a fixed order: stored body present, then status, then non-null body. A
            // non-2xx reply is therefore reported by its status even when a body was stored.
            val outcome: Outcome<Set<ApiResponse.Interest>, NetworkError> = try { if (!hasContent) {
                failure(
                    NetworkError.Execution(
                        IllegalStateException("Missing response from HttpService")
                    )
                )
            } else if (!response.status.isSuccess()) {
                // The false flag marks a failure taken from the HTTP status, unlike the true used
                // below for an error code found inside a successful body.
                failure(
                    NetworkError.Http(
                        response.status.value,
                        response.request.method.toString(),
                        response.request.url.toString(),
                        false
                    )
                )
            } else if (content == null) {
                failure(
                    NetworkError.Execution(
                        SerializationException("Response content is null")
                    )
                )
            } else {
                val json: Json by AndroidDi.diContainer.instance()
                // A 2xx reply can still carry an error code in its body. That case becomes an Http
                // error with the flag set to true, and the error body, if any, is parsed as JSON.
                val errorCode = content.getErrorCode()
                if (errorCode != null) {
                    val errorBody = content.getErrorBody()
                    // A malformed error body throws SerializationException here, outside the inner
                    // catch. It passes through the finally and reaches the outer catch as an
                    // Execution error.
                    val errorContent = errorBody?.let { json.decodeFromString<JsonElement>(it) }
                    failure(
                        NetworkError.Http(
                            errorCode,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            true,
                            errorContent
                        )
                    )
                } else {
                    try {
                        // A body with no data key throws NullPointerException, which the inner
                        // catch does not take; it ends in the outer catch as an Execution error.
                        val data = content.jsonObject["data"]!!
                        // Decoding into a Set keeps only one of any interests that compare equal.
                        success(json.decodeFromJsonElement<Set<ApiResponse.Interest>>(data))
                    } catch (e: SerializationException) {
                        failure(NetworkError.Execution(e))
                    }
                }
            } } finally {
                // This runs after the outcome is built, or fails to build, because the stored body is
                // read above. The body is dropped only once no registered caller of this URL remains.
                val remainingClients = module.requestCache.removeClient(response.request.url.toString())
                // A null count skips removal, as does any count above zero, so a body shared by
                // several callers stays stored until the last of them releases it.
                if (remainingClients != null && remainingClients <= 0) {
                    module.httpService.remove(response)
                }
            }
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; any other throwable (a Ktor request timeout,
            // a shared request that its first caller cancelled, one thrown while releasing the cache
            // entry) becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    /**
     * Follows the same flow as getAvailableInterests, with the URL narrowed to the given ids.
     */
    override suspend fun getInterests(ids: Set<Int>): Outcome<Set<ApiResponse.Interest>, NetworkError> {
        var url = "$baseEndpoint?fields=*.*"

        // When the ids encode to a non-blank string such as 3,7, the URL gains
        // &filter[id][in]=3,7. A blank result adds no filter, so the request fetches every
        // interest under the same URL, and cache key, as getAvailableInterests.
        val idFilter = ids.encodeToString(",")
        if (idFilter.isNotBlank()) {
            url += "&filter[id][in]=$idFilter"
        }

        val module = http

        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            val response: HttpResponse = module.requestCache.execute(url) {
                client.get<HttpResponse>(url)
            }

            // Parsed bodies are stored by the HttpService, keyed by response time
            val responses = module.httpService.httpResponses
            val hasContent = responses.containsKey(response.responseTime)
            val content = responses[response.responseTime]

            val outcome: Outcome<Set<ApiResponse.Interest>, NetworkError> = try { if (!hasContent) {
                failure(
                    NetworkError.Execution(
                        IllegalStateException("Missing response from HttpService")
                    )
                )
            } else if (!response.status.isSuccess()) {
                failure(
                    NetworkError.Http(
                        response.status.value,
                        response.request.method.toString(),
                        response.request.url.toString(),
                        false
                    )
                )
            } else if (content == null) {
                failure(
                    NetworkError.Execution(
                        SerializationException("Response content is null")
                    )
                )
            } else {
                val json: Json by AndroidDi.diContainer.instance()
                val errorCode = content.getErrorCode()
                if (errorCode != null) {
                    val errorBody = content.getErrorBody()
                    val errorContent = errorBody?.let { json.decodeFromString<JsonElement>(it) }
                    failure(
                        NetworkError.Http(
                            errorCode,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            true,
                            errorContent
                        )
                    )
                } else {
                    try {
                        val data = content.jsonObject["data"]!!
                        success(json.decodeFromJsonElement<Set<ApiResponse.Interest>>(data))
                    } catch (e: SerializationException) {
                        failure(NetworkError.Execution(e))
                    }
                }
            } } finally {
                // Runs whether the outcome was built or an exception escaped the parse, and always
                // before the outer catch sees that exception.
                val remainingClients = module.requestCache.removeClient(response.request.url.toString())
                if (remainingClients != null && remainingClients <= 0) {
                    module.httpService.remove(response)
                }
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }
}
