/*
 * Fetches the global age ratings from the backend and returns them as an Outcome of a decoded
 * model or a NetworkError. The GET runs through the HTTP module's request cache, keyed by the
 * endpoint. The parsed body is then read from the HTTP service's stored responses, keyed by the
 * response time. Checks run in a fixed order: missing entry, non-success status, null body, an
 * error code inside the body, then decoding. Afterwards the cache's count for the URL is released,
 * and the stored body is dropped once no requests remain.
 */
package es.dratetor.tiivii.core.modules.rating

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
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


internal class DefaultRatingApi : RatingApi {

    private val http by AndroidDi.getDiContainer().instance<HttpModule>()
    /**
     * Built once on first use from the config read at that moment, so later config changes are not
     * picked up; a backendUrl B and apiName A give B/sgca/A, and the ratings call goes to
     * B/sgca/A/ratings.
     */
    private val baseEndpoint: String by lazy {
        val configModule by AndroidDi.getDiContainer().instance<ConfigModule>()
        "${configModule.envConfig.backendUrl}/sgca/${configModule.envConfig.apiName}"
    }

    override suspend fun getGlobalRatings(): Outcome<RatingModel.ApiResponse.AgeRatings, NetworkError> {
        // The ratings are the whole response body, not a field inside it
        val bodyResponseFieldName: String? = null

        val endpoint = "$baseEndpoint/ratings"

        return runCatching {
            val outcome: Outcome<RatingModel.ApiResponse.AgeRatings, NetworkError>
            // The CORE client is used for this call, and its request goes through
            // requestCache.execute with the endpoint as key.
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response: HttpResponse = http.requestCache.execute(endpoint) {
                client.get<HttpResponse>(endpoint)
            }
            // Read once before the checks, so the null check and the decoding both use the same
            // stored element.
            val responseElement: JsonElement? = http.httpService.httpResponses[response.responseTime]
            try {
            when {
                // containsKey separates a missing entry from one stored as null, which the
                // responseElement check below reports as null content.
                !http.httpService.httpResponses.containsKey(response.responseTime) ->
                    outcome = failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
                // Status is checked before the body, so a failing status is reported even when a
                // body was stored; the fourth argument is false here and true for codes found
                // inside the body.
                !response.status.isSuccess() -> {
                    outcome = failure(
                        NetworkError.Http(
                            response.status.value,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            false
                        )
                    )
                }
                responseElement == null ->
                    outcome = failure(NetworkError.Execution(SerializationException("Response content is null")))
                else -> {
                    val json by AndroidDi.getDiContainer().instance<Json>()
                    // A successful status can still carry an error code in its body. If the error
                    // body text is not valid JSON, decodeFromString throws outside the inner try,
                    // and the outer runCatching turns that into an Execution failure.
                    val code = responseElement.getErrorCode()
                    if (code != null) {
                        outcome = failure(
                            NetworkError.Http(
                                code,
                                response.request.method.toString(),
                                response.request.url.toString(),
                                true,
                                responseElement.getErrorBody()?.let { json.decodeFromString<JsonElement>(it) }
                            )
                        )
                    } else {
                        // Only SerializationException is caught here; anything else thrown while
                        // decoding reaches the outer getOrElse.
                        outcome = try {
                            if (bodyResponseFieldName == null) {
                                json.decodeFromJsonElement<RatingModel.ApiResponse.AgeRatings>(responseElement).success()
                            } else {
                                json.decodeFromJsonElement<RatingModel.ApiResponse.AgeRatings>(responseElement.jsonObject[bodyResponseFieldName]!!).success()
                            }
                        } catch (e: SerializationException) {
                            failure(NetworkError.Execution(e))
                        }
                    }
                }
            }
            // Becomes the value of runCatching, and the finally block runs after it.
            outcome
            } finally {
            // Runs after the outcome is built or its building fails, so the stored body is still
            // available while decoding. The response entry is dropped only when removeClient
            // returns a count of zero or less.
            http.requestCache.removeClient(response.request.url.toString())?.let { requests ->
                if (requests <= 0) {
                    http.httpService.remove(response)
                }
            }
            }
        }.getOrElse { e ->
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }
}
