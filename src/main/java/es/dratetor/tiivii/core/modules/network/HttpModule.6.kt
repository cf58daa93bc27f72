package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.map

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request

// Builds and sends POST requests and turns the HTTP responses into Outcome values.
class HttpModule {

    val requestCache: RequestCache

    companion object {
        /**
         * Selects which client getClient sends through; postOrError defaults to CORE.
         */
        enum class HttpClients {
            CORE, FIREBASE
        }
    }

    /**
     * Any exception thrown while sending, checking or releasing the cache becomes a
     * NetworkError.Execution failure instead of propagating.
     */
    private suspend inline fun postAsHttpOutcome(
        client: Companion.HttpClients,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit
    ): Outcome<HttpResponse, NetworkError> = runCatching {
        val response = getClient(client).post<HttpResponse>(endpoint, block)
        // The cache release runs whatever checkSuccess reports; map then swaps the success value
        // for the response itself, while a failure passes through unchanged.
        getHttpService().checkSuccess(response).also {
            // Release the stored response once no request for this URL remains
            requestCache.removeClient(response.request.url.toString())?.let { count ->
                if (count <= 0) getHttpService().remove(response)
            }
        }.map { response }
    }.getOrElse { t ->
        failure(
            NetworkError.Execution(t)
        )
    }

    suspend inline fun postOrError(
        client: Companion.HttpClients = Companion.HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Outcome<Unit, NetworkError> = runCatching {
        val response = getClient(client).post<HttpResponse>(endpoint, block)

        // The check result is held here so the cache release below runs for both success and
        // failure before it is returned.
        val result = getHttpService().checkSuccess(response)

        // Release the stored response once no request for this URL remains
        requestCache.removeClient(response.request.url.toString())
            ?.let { count ->
                if (count <= 0) getHttpService().remove(response)
            }

        result
    }.getOrElse { e ->
        failure(
            NetworkError.Execution(e)
        )
    }
}
