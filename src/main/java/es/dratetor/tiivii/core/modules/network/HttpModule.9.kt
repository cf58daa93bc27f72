package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.kodein.di.instance

class HttpModule(
    val requestCache: RequestCache
) {

    companion object {

        enum class HttpClients {
            CORE,
            FIREBASE
        }
    }

    /**
     * Sends a PUT request to [endpoint] through the chosen client and decodes the response
     * stored by the HttpService (or only its [responseField] entry) as [T].
     * Any thrown error ends up as a [NetworkError.Execution] failure.
     */
    suspend inline fun <reified T> putAsOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        responseField: String? = null,
        noinline block: HttpRequestBuilder.() -> Unit = {
            this.contentType(ContentType.Application.Json)
        },
    ): Outcome<T, NetworkError> = try {
        val response = getClient(client).put<HttpResponse>(endpoint, block)
        // Presence is checked apart from the lookup because a key stored with a null value is
        // reported differently from a missing key. Only the latter counts as a missing response.
        val containsKey = httpService.httpResponses.containsKey(response.responseTime)
        val data = httpService.httpResponses[response.responseTime]

        // The missing-response check runs before the status check, so even a failed status is
        // reported as an Execution error when nothing was stored.
        val outcome: Outcome<T, NetworkError> = if (!containsKey) {
            failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
        } else if (!response.status.isSuccess()) {
            failure(
                NetworkError.Http(
                    response.status.value,
                    response.request.method.toString(),
                    response.request.url.toString(),
                    false
                )
            )
        } else if (data == null) {
            failure(NetworkError.Execution(SerializationException("Response content is null")))
        } else {
            val httpServiceReadJson: Json by AndroidDi.diContainer.instance()

            val errorCode = getErrorCode(data)
            if (errorCode != null) {
                // The body reports an error even though the HTTP status was a success
                failure(
                    NetworkError.Http(
                        errorCode,
                        response.request.method.toString(),
                        response.request.url.toString(),
                        true,
                        getErrorBody(data)?.let {
                            // A body that fails to parse throws here, outside the inner catch, and
                            // ends in the outer catch.
                            httpServiceReadJson.decodeFromString<JsonElement>(it)
                        }
                    )
                )
            } else {
                try {
                    if (responseField == null) {
                        success(httpServiceReadJson.decodeFromJsonElement<T>(data))
                    } else {
                        // A missing responseField throws a NullPointerException rather than a
                        // SerializationException, so the outer catch reports it.
                        success(httpServiceReadJson.decodeFromJsonElement<T>(data.jsonObject[responseField]!!))
                    }
                } catch (e: SerializationException) {
                    failure(NetworkError.Execution(e))
                }
            }
        }

        // Drop the stored response once no other client waits for this url
        requestCache.removeClient(response.request.url.toString())
            ?.takeIf { it <= 0 }?.let {
                // A null count from removeClient keeps the stored response.
                httpService.remove(response)
            }

        // The outcome is built first so the cleanup above runs for success and failure alike.
        outcome
    } catch (e: Throwable) {
        failure(NetworkError.Execution(e))
    }
}
