package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

import org.kodein.di.instance

@Suppress("unused")
class HttpModule {
    companion object {
        enum class HttpClients {
            CORE,
            FIREBASE
        }
    }

    class RequestCache {
        data class RequestJob(
            val response: Deferred<HttpResponse>,
            val clients: Int = 1
        )

        private val map = mutableMapOf<String, RequestJob>()

        private fun put(key: String, value: RequestJob) {
            map[key] = value
        }

        @Synchronized
        private fun addClient(key: String) {
            map[key]?.also { put(key, it.copy(clients = it.clients + 1)) }
        }

        @Synchronized
        fun removeClient(key: String): Int? {
            // Returns the count after decrementing, or null when the key has no entry. The entry
            // stays in the map even when the count reaches zero.
            return map[key]?.run {
                val clients = this.clients - 1
                put(key, this.copy(clients = clients))
                return clients
            }
        }

        // Requests sharing the same id wait on a single running call instead of starting a new one
        suspend fun execute(requestId: String, block: suspend () -> HttpResponse): HttpResponse {
            var job: RequestJob? = map[requestId]
            // A finished or cancelled job is replaced, so a later call with the same id starts a
            // fresh request instead of reusing an old response.
            if (job == null || !job.response.isActive) {
                // The shared request runs as a child of the first caller's job, so cancelling that
                // caller also cancels it for every waiter.
                val request = CoroutineScope(coroutineContext).async {
                    block()
                }

                job = RequestJob(request)
                put(requestId, job)
            } else {
                addClient(requestId)
            }

            return job.response.await()
        }
    }

    private val json: Json by AndroidDi.diContainer.instance()
    private val coreClient: HttpClient by AndroidDi.diContainer.instance(HttpClients.CORE)
    val httpService: HttpService by AndroidDi.diContainer.instance()

    @JvmField
    val requestCache = RequestCache()

    private suspend inline fun <reified T> getResponseAsOutcome(
        response: HttpResponse,
        jsonKey: String? = null
    ): Outcome<T, NetworkError> {
        val service = httpService
        // containsKey tells a response HttpService never stored apart from one stored with a null
        // body.
        val completed = service.httpResponses.containsKey(response.responseTime)
        val element = service.httpResponses[response.responseTime]
        val method = response.request.method.toString()
        val url = response.request.url.toString()

        // The HTTP status is checked before the body. A success status whose body carries an error
        // code still becomes an Http failure, marked true.
        val outcome: Outcome<T, NetworkError> = when {
            !completed -> failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))

            !response.status.isSuccess() -> failure(
                NetworkError.Http(
                    response.status.value,
                    method,
                    url,
                    false
                )
            )

            element == null -> failure(NetworkError.Execution(SerializationException("Response content is null")))

            else -> {
                val json: Json by AndroidDi.diContainer.instance()
                val errorCode = element.getErrorCode()

                if (errorCode != null) {
                    failure(
                        NetworkError.Http(
                            errorCode,
                            method,
                            url,
                            true,
                            element.getErrorBody()?.let { json.decodeFromString<JsonElement>(it) }
                        )
                    )
                } else {
                    // Only SerializationException is turned into a failure here. Any other
                    // exception propagates to the caller.
                    try {
                        when (jsonKey) {
                            null -> success(json.decodeFromJsonElement<T>(element))
                            else -> success(json.decodeFromJsonElement<T>(element.jsonObject[jsonKey]!!))
                        }
                    } catch (e: SerializationException) {
                        failure(NetworkError.Execution(e))
                    }
                }
            }
        }

        // The stored response is removed from HttpService only when the last client sharing the
        // request has been served. When the URL has no cache entry, null is returned and nothing
        // is removed.
        val clients = requestCache.removeClient(response.request.url.toString())
        if (clients != null && clients <= 0) {
            httpService.remove(response)
        }
        return outcome
    }
}
