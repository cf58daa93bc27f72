/*
 * Fetches a game board's rankings and a user's stats from the backend and returns each reply as an
 * Outcome. Both public calls build a URL from the environment config and share one generic request
 * path. The request goes through the request cache, and the parsed body is looked up in the HTTP
 * service by the call's response time. The result is then checked for HTTP status, an in-body
 * error code and whether it decodes. After each call the cache entry for the URL is released, and
 * the call is removed from the HTTP service once no users remain.
 */
package es.dratetor.tiivii.core.userstats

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
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.kodein.di.instance

class DefaultUserStatsApi : UserStatsApi {
    private val http: HttpModule by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override suspend fun getBoardRankings(id: Int): Outcome<UserStatsModel.ApiResponse.Rankings, NetworkError> {
        val url = "${configModule.envConfig.backendUrl}/game-ranking/${configModule.envConfig.apiName}/$id"

        return executeRequest<UserStatsModel.ApiResponse.Rankings>(url)
    }

    override suspend fun getUserStats(username: String): Outcome<UserStatsModel.ApiResponse.UserStats, NetworkError> {
        val url = "${configModule.envConfig.backendUrl}/orch/${configModule.envConfig.apiName}/consumer-stats/$username"

        return executeRequest<UserStatsModel.ApiResponse.UserStats>(url)
    }

    /**
     * When responseField is given, only that field of the JSON object is decoded instead of the
     * whole body; neither caller here passes it.
     */
    private suspend inline fun <reified T> executeRequest(
        urlString: String,
        responseField: String? = null,
    ): Outcome<T, NetworkError> =
        runCatching {
            val client   = http.getClient(HttpModule.Companion.HttpClients.CORE)
            
            // The request cache is keyed by the URL, so the GET in this lambda may be shared with
            // other callers of the same URL.
            val call = http.requestCache.execute(urlString) {
                client.get<HttpResponse>(urlString)
            }

            // HttpService keeps the parsed response bodies keyed by response time
            val httpResponses = http.httpService.httpResponses
            val hasResponse = httpResponses.containsKey(call.responseTime)
            val content = httpResponses[call.responseTime]

            // The checks run in this order: a missing body, then a non-success status, then null
            // content, then an error code inside the body. A bad status gives an Http error with
            // the flag false, while an error code in the body gives the flag true plus the decoded
            // error body.
            val outcome = try { when {
                !hasResponse ->
                    failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))

                !call.status.isSuccess() ->
                    failure(NetworkError.Http(call.status.value, call.request.method.toString(), call.request.url.toString(), false))

                content == null -> {
                    failure(NetworkError.Execution(kotlinx.serialization.SerializationException("Response content is null")))
                }

                else -> {
                    val json: Json by AndroidDi.diContainer.instance()

                    val errorCode = getErrorCode(content)
                    if (errorCode != null) {
                        val respContent = getErrorBody(content)?.let { json.decodeFromString<JsonElement>(it) }
                        failure(NetworkError.Http(errorCode, call.request.method.toString(), call.request.url.toString(), true, respContent))
                    }
                    else {
                        try {
                            val successResponse = if (responseField == null) {
                                json.decodeFromJsonElement<T>(content)
                            } else {
                                // If the field is absent, !! throws NullPointerException rather
                                // than SerializationException, so it skips the catch below and
                                // reaches getOrElse.
                                json.decodeFromJsonElement<T>(content.jsonObject[responseField]!!)
                            }
                            success(successResponse)
                        } catch (e: kotlinx.serialization.SerializationException) {
                            failure(NetworkError.Execution(e))
                        }
                    }
                }
            }
            } finally {
            // The finally block runs whether a branch returned or threw, so each call decrements
            // the URL's count once. The stored response is removed only when the count drops to
            // zero or below; a null count leaves it in place.
            val remaining = http.requestCache.removeClient(call.request.url.toString())
            if (remaining != null && remaining <= 0)
                http.httpService.remove(call)
            }

            outcome
        }.getOrElse { e ->
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            // Any other exception, including a NullPointerException from a missing responseField,
            // becomes an Execution error.
            failure(NetworkError.Execution(e))
        }
}
