/*
 * Fetches the checkpoint list for a content id from the backend's optionevents endpoint and
 * returns an Outcome instead of throwing. The GET runs through the HTTP module's request cache,
 * and the parsed body is then looked up in the HTTP service's response map under the response's
 * responseTime. A missing entry, a non-2xx status, a null body or an errorCode field in the body
 * each give a NetworkError; otherwise the body is decoded into the Checkpoints response. Before
 * returning, the cache's client count for the URL is released, and the stored body is dropped when
 * no count remains.
 */
package es.dratetor.tiivii.core.modules.checkpoint

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.errorBody
import es.dratetor.tiivii.core.util.errorCode
import es.dratetor.tiivii.core.util.failure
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

class DefaultCheckpointApi : CheckpointApi {
    /**
     * Kodein resolves this from the shared container on first access, not at construction.
     */
    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Built once, on first use; ConfigModule is resolved only then.
     */
    private val baseEndpoint: String by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        "${configModule.envConfig.backendUrl}/sgca/${configModule.envConfig.apiName}/optionevents"
    }

    override suspend fun getCheckpoints(
        contentId: Int
    ): Outcome<CheckpointModel.ApiResponse.Checkpoints, NetworkError> {
        // With apiName "x" and contentId 42, the URL ends in "/sgca/x/optionevents/42".
        val url = "$baseEndpoint/$contentId"
        val module = http
        // Field of the response body to decode instead of the whole body, if any
        val responseField: String? = null
        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            // The request is registered in the cache under this URL, and the finally block below
            // releases it by the response's request URL.
            val response = module.requestCache.execute(url) {
                client.get<HttpResponse>(url)
            }

            val httpResponses = module.httpService.httpResponses
            // containsKey is checked apart from the lookup, so an absent entry ("Missing
            // response") is told apart from an entry holding null ("Response content is null").
            val hasResponse = httpResponses.containsKey(response.responseTime)
            val element = httpResponses[response.responseTime]
            // The checks run in order, so a 404 whose body was never stored reports the missing
            // response, not the HTTP status.
            val outcome: Outcome<CheckpointModel.ApiResponse.Checkpoints, NetworkError> = try { when {
                !hasResponse -> failure(
                    NetworkError.Execution(IllegalStateException("Missing response from HttpService"))
                )
                // The false flag marks an HTTP-level status, unlike the true used below for an
                // error reported in the body.
                !response.status.isSuccess() -> failure(
                    NetworkError.Http(
                        response.status.value,
                        response.request.method.toString(),
                        response.request.url.toString(),
                        false
                    )
                )
                element == null -> failure(
                    NetworkError.Execution(SerializationException("Response content is null"))
                )
                else -> {
                    val json: Json by AndroidDi.diContainer.instance()
                    val errorCode = element.errorCode
                    if (errorCode != null) {
                        // The backend reported an error inside a successful HTTP response
                        val errorBody = element.errorBody
                        var errorElement: JsonElement? = null
                        if (errorBody != null) {
                            // A malformed error body throws here, outside the inner try, and
                            // becomes an Execution failure through the outer catch, after the release.
                            errorElement = json.decodeFromString<JsonElement>(errorBody)
                        }
                        // The body's errorCode takes the place of the status code, with the
                        // decoded error body attached, or null when there is none.
                        failure(
                            NetworkError.Http(
                                errorCode,
                                response.request.method.toString(),
                                response.request.url.toString(),
                                true,
                                errorElement
                            )
                        )
                    } else {
                        // Only SerializationException is caught here; any other throwable runs the
                        // finally block and then reaches the outer catch.
                        try {
                            if (responseField == null) {
                                success(json.decodeFromJsonElement<CheckpointModel.ApiResponse.Checkpoints>(element))
                            } else {
                                success(
                                    json.decodeFromJsonElement<CheckpointModel.ApiResponse.Checkpoints>(
                                        element.jsonObject[responseField]!!
                                    )
                                )
                            }
                        } catch (e: SerializationException) {
                            failure(NetworkError.Execution(e))
                        }
                    }
                }
            }
            } finally {
                // Drop the stored response once no other caller is waiting for it
                val remainingClients = module.requestCache.removeClient(response.request.url.toString())
                // A null count leaves the stored body in place; with two callers on one URL, the
                // first sees 1 and keeps it, the second sees 0 and removes it.
                if (remainingClients != null && remainingClients <= 0) {
                    module.httpService.remove(response)
                }
            }
            // Returned only after the finally block has released the cache entry.
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; any other error from the client, cache
            // or decoding (a request timeout too) becomes an Execution failure.
            coroutineContext.ensureActive()
            // A throw from the finally block also lands here and replaces any outcome already
            // built.
            failure(NetworkError.Execution(e))
        }
    }
}
