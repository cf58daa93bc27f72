package es.dratetor.tiivii.core.modules.game

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.game.model.PostActionRequest
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.encodeURLParameter
import io.ktor.http.encodeURLPath
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

/**
 * Default implementation of [GameApi]. Same scheme as the geolocation game calls: a signed hash is
 * asked for first, then the action is posted with it.
 */
class DefaultGameApi : GameApi {

    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Built on the first request: <backendUrl>/game/<apiName>
     */
    private val baseEndpoint: String by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        "${configModule.envConfig.backendUrl}/game/${configModule.envConfig.apiName}"
    }

    override suspend fun postAction(
        action: String,
        timestamp: Long,
        username: String,
        hash: String,
        contentId: Int?
    ): Outcome<GameModel.ApiResponse.Action, NetworkError> {
        val endpoint = "$baseEndpoint/$username/${action.encodeURLPath()}"
        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = client.post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                body = PostActionRequest(hash = hash, timestamp = timestamp, contentId = contentId)
            }
            val outcome = http.httpService.read<GameModel.ApiResponse.Action>(response)
            // The response is released once no waiting client remains
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun getHash(
        action: String,
        timestamp: Long,
        username: String
    ): Outcome<String, NetworkError> {
        val endpoint =
            "$baseEndpoint/$username/hash?action=${action.encodeURLParameter()}&timestamp=$timestamp"
        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response: HttpResponse = http.requestCache.execute(endpoint) {
                client.get<HttpResponse>(endpoint)
            }
            val outcome = http.httpService.read<String>(response, "hash")
            // The response is released once no waiting client remains
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

}
