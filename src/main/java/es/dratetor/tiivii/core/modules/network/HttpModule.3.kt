package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.patch
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.kodein.di.instance

class HttpModule {

    @JvmField
    val requestCache = RequestCache()

    companion object {
        enum class HttpClients { CORE, FIREBASE }
    }

    // Sends a PATCH request through the chosen client and maps the stored reply to an Outcome.
    suspend inline fun patchOrError(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Outcome<Unit, NetworkError> {
        return try {
            with(getClient(client)) {
                val httpResponse = patch<HttpResponse>(endpoint, block)
                val responseJson = httpService.httpResponses[httpResponse.responseTime]
                val result = when {
                    // The reply is looked up by the response's responseTime. A key that is absent
                    // fails here, while a key that maps to null fails further down as a null body.
                    httpService.httpResponses.containsKey(httpResponse.responseTime)
                            .not() -> NetworkError.Execution(IllegalStateException("Missing response from HttpService")).failure()
                    // A non-2xx status fails with hasError false and no error body.
                    httpResponse.status.isSuccess().not() -> NetworkError.Http(
                        statusCode = httpResponse.status.value,
                        method = httpResponse.request.method.toString(),
                        endpoint = httpResponse.request.url.toString(),
                        hasError = false
                    ).failure()
                    responseJson == null -> NetworkError.Execution(SerializationException("Response content is null")).failure()
                    else -> responseJson.let {
                        val json: Json by AndroidDi.diContainer.instance()
                        // A successful status can still carry an error code in the body. A
                        // non-null code turns the result into a failure and decodes the error body
                        // when there is one.
                        val code = getErrorCode(it)
                        if (code != null) {
                            NetworkError.Http(
                                statusCode = code,
                                method = httpResponse.request.method.toString(),
                                endpoint = httpResponse.request.url.toString(),
                                hasError = true,
                                error = getErrorBody(it)?.let { str ->
                                    json.decodeFromString<JsonElement>(str)
                                }
                            ).failure()
                        } else success()
                    }
                }
                val serialNumber = requestCache.removeClient(httpResponse.request.url.toString())
                // The stored reply is dropped only when a serial number came back and it is zero
                // or below.
                if (serialNumber != null && serialNumber <= 0) {
                    httpService.remove(httpResponse)
                }
                result
            }
        } catch (t: Throwable) {
            NetworkError.Execution(t).failure()
        }
    }
}
