package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom

import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

import org.kodein.di.instance

class HttpModule {

    @JvmField
    val requestCache = RequestCache()

    companion object {
        /**
         * Enum for identifying different HTTP client configurations.
         */
        enum class HttpClients {
            /** Core HTTP client for general use. */
            CORE,
            /** Firebase-specific HTTP client. */
            FIREBASE
        }
    }

    /**
     * Executes a POST request and maps the response into an [Outcome].
     *
     * @param client The client configuration to use.
     * @param endpoint The URL of the request.
     * @param responseField Optional field name to extract from the root JSON.
     * @param block [HttpRequestBuilder] customization block (headers, body, etc.).
     * @return [Outcome] encapsulating the result or the [NetworkError].
     */
    suspend inline fun <reified T> postAsOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        responseField: String? = null,
        noinline block: HttpRequestBuilder.() -> Unit = {},
    ): Outcome<T, NetworkError> {
        return try {
            val theClient = getClient(client)
            val theResponse = theClient.post<HttpResponse> {
                url {
                    takeFrom(endpoint)
                }
                block()
            }
            val responseDetails = theResponse

            val aResponse = getHttpService()
            // The key is the response time, not the URL. A missing key and a key stored with a
            // null body are told apart, so each gets its own failure below.
            val hasResponse = aResponse.httpResponses.containsKey(responseDetails.responseTime)
            val responseBody = aResponse.httpResponses[responseDetails.responseTime]
            // Checks run in this order: missing entry, then non-success status, then null body.
            // Only a success status with a body reaches decoding.
            val outcome: Outcome<T, NetworkError> = if (!hasResponse) {
                failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            } else if (!responseDetails.status.isSuccess()) {
                failure(
                    NetworkError.Http(
                        responseDetails.status.value,
                        responseDetails.request.method.toString(),
                        responseDetails.request.url.toString(),
                        false
                    )
                )
            } else if (responseBody == null) {
                failure(NetworkError.Execution(SerializationException("Response content is null")))
            } else {
                val serializer: Json by AndroidDi.diContainer.instance()
                val errorCode = responseBody.getErrorCode()

                // An error code in the body takes priority, so the body is never decoded into T in
                // that case.
                if (errorCode == null) {
                    try {
                        val result: T = if (responseField == null) {
                            serializer.decodeFromJsonElement<T>(responseBody)
                        } else {
                            // A missing field throws NullPointerException and a non-object body
                            // throws IllegalArgumentException. Neither is caught below, so the
                            // outer catch turns them into Execution failures.
                            val bodyField = responseBody.jsonObject[responseField]!!
                            serializer.decodeFromJsonElement<T>(bodyField)
                        }
                        success(result)
                    } catch (e: SerializationException) {
                        failure(NetworkError.Execution(e))
                    }
                } else {
                    // The error body arrives as a JSON string; parse it so it can travel with the error
                    val errorResult = responseBody.getErrorBody()?.let {
                        serializer.decodeFromString<JsonElement>(it)
                    }

                    failure(
                        NetworkError.Http(
                            errorCode,
                            responseDetails.request.method.toString(),
                            responseDetails.request.url.toString(),
                            true,
                            errorResult
                        )
                    )
                }
            }
            // Drop the stored response once no pending request for this URL remains
            val theRemainingRequests = requestCache.removeClient(responseDetails.request.url.toString())
            // Null means the cache returned no count, so the stored response is kept. Cleanup runs
            // only when no exception escaped the branches above.
            if (theRemainingRequests != null && theRemainingRequests <= 0) {
                getHttpService().remove(responseDetails)
            }
            outcome
        } catch (e: Throwable) {
            failure(
                NetworkError.Execution(e)
            )
        }
    }

}
