package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.kodein.di.instance

/**
 * Wraps Ktor requests so that every failure, whether thrown or reported by the server, comes back
 * as a NetworkError in an Outcome instead of an exception.
 */
class HttpModule(
    @JvmField val requestCache: RequestCache
) {
    /**
     * Enum to define the client's FIREBASE or CORE
     */
    companion object {
        enum class HttpClients {
            CORE,
            FIREBASE
        }
    }

    /**
     * Sends a POST and reports only success or failure. A successful body is checked for an error
     * code but not otherwise decoded.
     */
    private suspend inline fun postOrError(
        clients: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Outcome<Unit, NetworkError> {
        return try {
            val client: HttpClient = this.getClient(clients)

            val response: HttpResponse = client.post(endpoint, block)
            // The body is not read from the response itself. It is looked up in the HttpService
            // map, keyed by this response's responseTime.
            val key = response.responseTime
            val httpServiceMessageKey = getHttpService()
            val httpServiceErrorMessage = httpServiceMessageKey.httpResponses.containsKey(key)
            val jsonBody = httpServiceMessageKey.httpResponses[key]
            // Checks run in this order: no map entry, then a non-success status, then a null body,
            // then an error code inside a success body. A status failure carries false and an
            // error code in the body carries true.
            val result: Outcome<Unit, NetworkError> =
                if (!httpServiceErrorMessage) {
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
                } else if (jsonBody == null) {
                    failure(
                        NetworkError.Execution(
                            SerializationException("Response content is null")
                        )
                    )
                } else {
                    val json: Json by AndroidDi.diContainer.instance()

                    val code = getErrorCode(jsonBody)
                    if (code != null) {
                        // The error body, if present, is itself a JSON document
                        val errorDetails = getErrorBody(jsonBody)?.let {
                            json.decodeFromString<JsonElement>(it)
                        }
                        failure(
                            NetworkError.Http(
                                code,
                                response.request.method.toString(),
                                response.request.url.toString(),
                                true,
                                errorDetails
                            )
                        )
                    } else {
                        success()
                    }
                }

            // Releases this URL in the request cache. The stored body is dropped only when
            // removeClient returns zero or less, and a null return leaves it in place. Any
            // exception above skips this step.
            if (requestCache.removeClient(response.request.url.toString())?.let {
                    it <= 0} == true
            ) {
                getHttpService().remove(response)
            }
            result
        } catch (e: Throwable) {
            // Also catches a malformed error body thrown by decodeFromString.
            failure(NetworkError.Execution(e))
        }
    }

    /**
     * Same flow as postOrError, except that a success body without an error code is decoded into
     * T.
     */
    suspend inline fun <reified T: Any> deleteAsOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        responseField: String? = null,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Outcome<T, NetworkError> {
        return try {
            val httpClient: HttpClient = this.getClient(client)

            val response: HttpResponse = httpClient.delete(endpoint, block)

            val key = response.responseTime
            val httpServiceMessageKey = getHttpService()
            val httpServiceErrorMessage = httpServiceMessageKey.httpResponses.containsKey(key)
            val jsonBody = httpServiceMessageKey.httpResponses[key]
            val result: Outcome<T, NetworkError> =
                if (!httpServiceErrorMessage) {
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
                } else if (jsonBody == null) {
                    failure(
                        NetworkError.Execution(
                            SerializationException("Response content is null")
                        )
                    )
                } else {
                    val json: Json by AndroidDi.diContainer.instance()

                    val code = getErrorCode(jsonBody)
                    if (code != null) {
                        // The error body, if present, is itself a JSON document
                        val errorDetails = getErrorBody(jsonBody)?.let {
                            json.decodeFromString<JsonElement>(it)
                        }
                        failure(
                            NetworkError.Http(
                                code,
                                response.request.method.toString(),
                                response.request.url.toString(),
                                true,
                                errorDetails
                            )
                        )
                    } else {
                        // Only SerializationException is caught here. A missing responseField (the
                        // !! throws) or a non-object body reaches the outer catch instead. That
                        // still yields Execution, but it skips the cache release.
                        try {
                            // If a field is given, decode only that member of the root object
                            if (responseField == null) {
                                success(json.decodeFromJsonElement<T>(jsonBody))
                            } else {
                                success(
                                    json.decodeFromJsonElement<T>(
                                        jsonBody.jsonObject[responseField]!!
                                    )
                                )
                            }
                        } catch (e: SerializationException) {
                            failure(NetworkError.Execution(e))
                        }
                    }
                }

            if (requestCache.removeClient(response.request.url.toString())?.let {
                    it <= 0} == true) {
                getHttpService().remove(response)
            }
            result
        } catch (e: Throwable) {
            failure(NetworkError.Execution(e))
        }
    }

}
