package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.kodein.di.instance

class HttpModule(@JvmField val requestCache: RequestCache) {

    companion object {
        enum class HttpClients {
            CORE, FIREBASE
        }
    }

    /**
     * Method to perform a DELETE without response request.
     */
    suspend inline fun deleteOrError(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {},
    ): Outcome<Unit, NetworkError> =
        try {
            val response: HttpResponse = getClient(client).delete {
                url.takeFrom(endpoint)
                // The caller's block runs after the endpoint is set, so it can change the URL.
                block()
            }
            val response0 = response
            val service = getHttpService()
            // Presence is checked apart from the value, so a stored null body can be told from no
            // entry at all for this response time.
            val receivedResponse = service.httpResponses.containsKey(response0.responseTime)
            val errorResponse = service.httpResponses[response0.responseTime] as JsonElement?
            val outcome: Outcome<Unit, NetworkError> = if (receivedResponse) {
                if (response0.status.isSuccess()) {
                    if (errorResponse == null) {
                        // A 2xx status with a null stored body is reported as an execution
                        // failure, not a success.
                        failure(NetworkError.Execution(SerializationException("Response content is null")))
                    } else {
                        // The stored body may still carry an application-level error code
                        val tempDecode: Json by AndroidDi.diContainer.instance()
                        var errorModel: JsonElement? = null
                        val errorCode: Int? = errorResponse.getErrorCode()
                        when (errorCode) {
                            // A successful status with no error code in the body is the only path
                            // to success.
                            null -> success()
                            else -> {
                                errorResponse.getErrorBody()
                                    ?.let { errorModel = tempDecode.decodeFromString<JsonElement>(it) }
                                failure(NetworkError.Http(
                                    code = errorCode,
                                    method = response0.request.method.toString(),
                                    endpoint = response0.request.url.toString(),
                                    hasErrorModel = true,
                                    errorModel = errorModel
                                ))
                            }
                        }
                    }
                } else {
                    // Non-2xx statuses carry the raw status code and no error model.
                    failure(NetworkError.Http(
                        code = response0.status.value,
                        method = response0.request.method.toString(),
                        endpoint = response0.request.url.toString(),
                        hasErrorModel = false
                    ))
                }
            } else {
                failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            }
            val sameClient = requestCache.removeClient(response0.request.url.toString())
            // The stored response is dropped only when the cache count is zero or below; a null
            // count leaves it stored.
            if (sameClient != null && sameClient <= 0) {
                getHttpService().remove(response0)
            }
            outcome
        } catch (e: Throwable) {
            // Any throwable from the request or decoding becomes an execution failure.
            failure(NetworkError.Execution(e))
        }
}
