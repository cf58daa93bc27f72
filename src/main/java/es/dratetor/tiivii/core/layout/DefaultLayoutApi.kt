/*
 * Fetches three kinds of backend data (the layout configs, one screen by id, and the legal texts
 * for a version) and turns each reply into an Outcome. All three methods follow the same path.
 * Each builds a URL from the environment config and runs a GET through the request cache, keyed by
 * that URL. It then finds the parsed JSON body that HttpService stored under the response time and
 * sorts the reply into one failure or one decoded success. A finally block releases the cache
 * entry after the reply is sorted, and the outer catch turns any other throwable into an Execution
 * failure.
 */
package es.dratetor.tiivii.core.layout

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ApiResponse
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

class DefaultLayoutApi : LayoutApi {
    /**
     * Both dependencies use a Kodein `by` delegate, so the container is asked for them on first
     * access, not when the object is built.
     */
    private val http by AndroidDi.getDiContainer().instance<HttpModule>()
    private val configModule by AndroidDi.getDiContainer().instance<ConfigModule>()

    override suspend fun getLayoutConfigs(): Outcome<List<ApiResponse.LayoutConfig>, NetworkError> {
        val envConfig = configModule.envConfig
        // The URL is plain string concatenation, with no separator added or trimmed. With
        // backendUrl B and apiName A it reads B/sergio/A/interfaces.
        val url = envConfig.backendUrl + "/sergio/" + envConfig.apiName + "/interfaces"
        // The delegate is read once, so the client, the request cache and the HttpService all come
        // from the same HttpModule in this call.
        val hub = http

        return try {
            val client = hub.getClient(HttpModule.Companion.HttpClients.CORE)
            // The block passed to execute is what sends the GET. The same request cache is
            // released in the finally block below, using the URL as recorded on the response's
            // request.
            val response = hub.requestCache.execute(url) {
                client.get<HttpResponse>(url)
            }

            // The parsed body of each response is kept by HttpService, keyed by its response time
            val container = hub.httpService
            // The key check and the lookup are kept apart so that an absent key and a key stored
            // with a null value give different failures. The first gives "Missing response", the
            // second gives "Response content is null".
            val hasResponse = container.httpResponses.containsKey(response.responseTime)
            val element: JsonElement? = container.httpResponses[response.responseTime]

            // The first matching branch wins, so a non-success status is reported even when a body
            // was stored. Its Http error gets false as the fourth argument and no body, while an
            // error code found inside a body gets true and the parsed error body.
            val outcome: Outcome<List<ApiResponse.LayoutConfig>, NetworkError> = try { when {
                !hasResponse -> NetworkError.Execution(IllegalStateException("Missing response from HttpService"))
                    .failure<List<ApiResponse.LayoutConfig>, NetworkError>()
                !response.status.isSuccess() -> NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false)
                    .failure<List<ApiResponse.LayoutConfig>, NetworkError>()
                element == null -> NetworkError.Execution(SerializationException("Response content is null"))
                    .failure<List<ApiResponse.LayoutConfig>, NetworkError>()
                else -> {
                    // Json is resolved inside this branch, so the container is asked for it only
                    // when a body exists.
                    val json: Json by AndroidDi.getDiContainer().instance()
                    // A non-null code read from the body makes the result an Http failure even
                    // though the status was a success. The error body text is parsed back into a
                    // JsonElement. If that parse throws, the inner try does not catch it, so it
                    // reaches the outer catch and becomes Execution.
                    val errorCode = element.getErrorCode()
                    if (errorCode != null) {
                        NetworkError.Http(
                            errorCode,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            true,
                            element.getErrorBody()
                                ?.let { json.decodeFromString<JsonElement>(it) }).failure<List<ApiResponse.LayoutConfig>, NetworkError>()
                    } else {
                        try {
                            // Only the "data" member is decoded. If the body is not an object,
                            // jsonObject throws; if "data" is missing, `!!` throws. Neither is a
                            // SerializationException, so both pass this catch and end in the outer
                            // catch as Execution.
                            json.decodeFromJsonElement<List<ApiResponse.LayoutConfig>>(element.jsonObject["data"]!!)
                                .success<List<ApiResponse.LayoutConfig>, NetworkError>()
                        } catch (e: SerializationException) {
                            // A body of the wrong shape becomes an Execution failure here, and the
                            // finally block still runs.
                            NetworkError.Execution(e).failure<List<ApiResponse.LayoutConfig>, NetworkError>()
                        }
                    }
                }
            }
            } finally {
                // The finally block runs whether sorting the reply returned or threw, so the cache
                // entry is released once on every path that got a response. A null count removes
                // nothing. A count of 1 keeps the stored body, while 0 or less drops it from
                // HttpService.
                val remaining = hub.requestCache.removeClient(response.request.url.toString())
                if (remaining != null && remaining <= 0) {
                    hub.httpService.remove(response)
                }
            }
            // The outcome is returned only after the release step, so an exception thrown by
            // removeClient or remove replaces it with an Execution failure.
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; any other throwable from resolving the
            // client, the request (a Ktor timeout, a shared request that its first caller cancelled)
            // or the release step ends up here as Execution.
            coroutineContext.ensureActive()
            // Failures that come before any response, such as resolving the client, carry no
            // status or URL. Only the throwable is wrapped.
            NetworkError.Execution(e).failure<List<ApiResponse.LayoutConfig>, NetworkError>()
        }
    }

    /**
     * Follows the same flow as getLayoutConfigs, with two differences: the id becomes a path
     * segment plus a fields query, and the whole body is decoded, not a "data" member.
     */
    override suspend fun getScreen(id: Int): Outcome<LayoutModel.ApiResponse.Screen, NetworkError> {

        val baseUrl: String = configModule.envConfig.backendUrl
        val apiName: String = configModule.envConfig.apiName
        // For id 42 the URL ends in /screens/42?fields=*.*. No encoding is applied to the id or
        // the query here.
        val url = baseUrl + "/sergio/" + apiName + "/screens" + "/$id" + "?fields=*.*"
        val hub = http

        return try {
            val client = hub.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = hub.requestCache.execute(url) {
                client.get<HttpResponse>(url)
            }

            // The parsed body of each response is kept by HttpService, keyed by its response time
            val container = hub.httpService
            val hasResponse = container.httpResponses.containsKey(response.responseTime)
            val element: JsonElement? = container.httpResponses[response.responseTime]

            val outcome: Outcome<LayoutModel.ApiResponse.Screen, NetworkError> = try { when {
                !hasResponse -> NetworkError.Execution(IllegalStateException("Missing response from HttpService"))
                    .failure<LayoutModel.ApiResponse.Screen, NetworkError>()
                !response.status.isSuccess() -> NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false)
                    .failure<LayoutModel.ApiResponse.Screen, NetworkError>()
                element == null -> NetworkError.Execution(SerializationException("Response content is null"))
                    .failure<LayoutModel.ApiResponse.Screen, NetworkError>()
                else -> {
                    val json: Json by AndroidDi.getDiContainer().instance()
                    val errorCode = element.getErrorCode()
                    if (errorCode != null) {
                        NetworkError.Http(
                            errorCode,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            true,
                            element.getErrorBody()
                                ?.let { json.decodeFromString<JsonElement>(it) }).failure<LayoutModel.ApiResponse.Screen, NetworkError>()
                    } else {
                        try {
                            // The whole stored element is decoded as the Screen, so a body that is
                            // not shaped as one gives the Execution failure below.
                            json.decodeFromJsonElement<LayoutModel.ApiResponse.Screen>(element)
                                .success<LayoutModel.ApiResponse.Screen, NetworkError>()
                        } catch (e: SerializationException) {
                            NetworkError.Execution(e).failure<LayoutModel.ApiResponse.Screen, NetworkError>()
                        }
                    }
                }
            }
            } finally {
                // The release works the same way as in getLayoutConfigs, keyed by the response's
                // request URL.
                val remaining = hub.requestCache.removeClient(response.request.url.toString())
                if (remaining != null && remaining <= 0) {
                    hub.httpService.remove(response)
                }
            }
            outcome
        } catch (e: Throwable) {
            // Cancellation of this caller is rethrown; any other throwable becomes Execution.
            coroutineContext.ensureActive()
            NetworkError.Execution(e).failure<LayoutModel.ApiResponse.Screen, NetworkError>()
        }
    }

    /**
     * Follows the same flow again. The version goes into a filter query, and the whole body is
     * decoded as Legals.
     */
    override suspend fun getLegals(version: Int): Outcome<ApiResponse.LayoutConfig.Legals, NetworkError> {

        val baseUrl: String = configModule.envConfig.backendUrl
        val apiName = this.configModule.envConfig.apiName
        // For version 3 the URL ends in /legal?filter[version]=3. The brackets are written as they
        // stand by this concatenation.
        val url = baseUrl + "/sergio/" + apiName + "/legal" + "?filter[version]=${version}"
        val hub = http

        return try {
            val client = hub.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = hub.requestCache.execute(url) {
                client.get<HttpResponse>(url)
            }

            // The parsed body of each response is kept by HttpService, keyed by its response time
            val container = hub.httpService
            val hasResponse = container.httpResponses.containsKey(response.responseTime)
            val element: JsonElement? = container.httpResponses[response.responseTime]

            val outcome: Outcome<ApiResponse.LayoutConfig.Legals, NetworkError> = try { when {
                !hasResponse -> NetworkError.Execution(IllegalStateException("Missing response from HttpService"))
                    .failure<ApiResponse.LayoutConfig.Legals, NetworkError>()
                !response.status.isSuccess() -> NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false)
                    .failure<ApiResponse.LayoutConfig.Legals, NetworkError>()
                element == null -> NetworkError.Execution(SerializationException("Response content is null"))
                    .failure<ApiResponse.LayoutConfig.Legals, NetworkError>()
                else -> {
                    val json: Json by AndroidDi.getDiContainer().instance()
                    val errorCode = element.getErrorCode()
                    if (errorCode != null) {
                        NetworkError.Http(
                            errorCode,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            true,
                            element.getErrorBody()
                                ?.let { json.decodeFromString<JsonElement>(it) }).failure<ApiResponse.LayoutConfig.Legals, NetworkError>()
                    } else {
                        try {
                            // The decoding has no "data" unwrapping, unlike getLayoutConfigs, so
                            // the top-level body must match Legals.
                            json.decodeFromJsonElement<ApiResponse.LayoutConfig.Legals>(element)
                                .success<ApiResponse.LayoutConfig.Legals, NetworkError>()
                        } catch (e: SerializationException) {
                            NetworkError.Execution(e).failure<ApiResponse.LayoutConfig.Legals, NetworkError>()
                        }
                    }
                }
            }
            } finally {
                // The release step is the same here too, so each call frees its cache entry before
                // returning.
                val remaining = hub.requestCache.removeClient(response.request.url.toString())
                if (remaining != null && remaining <= 0) {
                    hub.httpService.remove(response)
                }
            }
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation leaves this method as an exception.
            coroutineContext.ensureActive()
            NetworkError.Execution(e).failure<ApiResponse.LayoutConfig.Legals, NetworkError>()
        }
    }

}
