/*
 * Wraps two geolocation backend calls for one user. getLocationHash sends a GET with the
 * coordinates through the shared request cache, keyed by the URL, and reads the "hash" field of
 * the reply. postLocation sends the coordinates and a hash in a POST body and only checks for
 * success. After each reply, the cache's client count for the request URL drops by one, and the
 * response is removed from the HTTP service once that count reaches zero. Any thrown error becomes
 * a NetworkError.Execution unless the calling coroutine itself was cancelled.
 */
package es.dratetor.tiivii.core.modules.geolocation

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

/**
 * Implementación por defecto de [LocationApi]. Envolvedor de los endpoints relacionados
 * con `geolocation`.
 * */
class DefaultLocationApi : LocationApi {

    private val http: HttpModule by AndroidDi.getDiContainer().instance()

    /**
     * The base URL is built lazily, so ConfigModule is resolved and its environment values are
     * read on the first request, not when the class is constructed.
     */
    private val baseEndpoint by lazy {
        val configModule: ConfigModule by AndroidDi.getDiContainer().instance()
        "${configModule.envConfig.backendUrl}/game/${configModule.envConfig.apiName}"
    }

    override suspend fun getLocationHash(
        username: String,
        latitude: Double,
        longitude: Double
    ): Outcome<String, NetworkError> {
        // For username u, latitude 1.5 and longitude 2.0, this yields
        // base/u/hash?latitude=1.5&longitude=2.0, since Kotlin prints a Double with at least one
        // decimal.
        val endpoint = "$baseEndpoint/$username/hash?latitude=$latitude&longitude=$longitude"
        val module = http
        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            val response: HttpResponse = module.requestCache.execute(endpoint) {
                client.get<HttpResponse>(endpoint)
            }
            val outcome = module.httpService.read<String>(response, "hash")
            // La respuesta se descarta cuando ya no queda ningún cliente esperándola
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            // A null count leaves the response in place.
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun postLocation(
        hash: String,
        username: String,
        latitude: Double,
        longitude: Double
    ): Outcome<Unit, NetworkError> {
        val endpoint = "$baseEndpoint/$username/geolocation"
        val module = http
        return try {
            val client = module.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = client.post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                // The body pairs the coordinates with the given hash.
                body = SendLocationApiRequest(latitude, longitude, hash)
            }
            // Only the status matters here, so the body of the reply is never read.
            val outcome = module.httpService.checkSuccess(response)
            // La respuesta se descarta cuando ya no queda ningún cliente esperándola
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }
}
