package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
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
        enum class HttpClients {
            CORE,
            FIREBASE
        }
    }

    // Sends a POST request and turns the response stored by the HttpService into an Outcome
    suspend fun postAsHttpOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {},
    ): Outcome<HttpResponse, NetworkError> =
        try {
            getClient(client).post<HttpResponse>(endpoint, block).let { httpResponse ->
                val httpService = getHttpService()
                val httpOutcome: Outcome<Unit, NetworkError> =
                    with(httpResponse) {
                        // The HttpService keys stored responses by the response time, so a
                        // response without an entry fails here even when its status is a success.
                        if (!httpService.httpResponses.containsKey(this.responseTime)) {
                            NetworkError
                                .Execution(IllegalStateException("Missing response from HttpService"))
                                .failure()
                        } else {
                            val responseOrNull =
                                httpService.httpResponses[this.responseTime]
                            // A non-success status is reported before the stored body is looked
                            // at, with isResponseError false.
                            if (!status.isSuccess()) {
                                NetworkError
                                    .Http(
                                        statusCode = status.value,
                                        requestMethod = request.method.toString(),
                                        requestUrl = request.url.toString(),
                                        isResponseError = false,
                                    ).failure()
                            } else if (responseOrNull == null) {
                                NetworkError
                                    .Execution(
                                        SerializationException("Response content is null"),
                                    ).failure()
                            } else {
                                with(responseOrNull) {
                                    // Resolved lazily, only when an error body has to be decoded
                                    val json: Json by AndroidDi.diContainer.instance()
                                    val errorCode = getErrorCode(this)
                                    // A success status can still carry an error code in the stored
                                    // response; that case is reported with isResponseError true.
                                    if (errorCode != null) {
                                        NetworkError
                                            .Http(
                                                statusCode = errorCode,
                                                requestMethod =
                                                    request.method.toString(),
                                                requestUrl = request.url.toString(),
                                                isResponseError = true,
                                                responseError =
                                                    getErrorBody(
                                                        this,
                                                    )?.let {
                                                        // A body that is not valid JSON throws here, and the
                                                        // catch below turns it into an Execution error.
                                                        json.decodeFromString<JsonElement>(
                                                            it,
                                                        )
                                                    },
                                            ).failure()
                                    } else {
                                        success()
                                    }
                                }
                            }
                        }
                    }
                // Runs whatever the outcome was. The stored response is dropped only when the
                // cache returns a value of zero or less; null leaves it in place.
                val timeRequest = requestCache.removeClient(httpResponse.request.url.toString())
                if (timeRequest != null && timeRequest <= 0) {
                    getHttpService().remove(httpResponse)
                }
                // Success carries the original response, not the Unit used while checking.
                httpOutcome.map { _ -> httpResponse }
            }
        } catch (throwable: Throwable) {
            // Exceptions from sending, looking up or decoding all become an Execution failure
            // instead of propagating.
            NetworkError.Execution(execution = throwable).failure()
        }

}
