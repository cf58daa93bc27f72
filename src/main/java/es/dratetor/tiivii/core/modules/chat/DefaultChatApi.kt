package es.dratetor.tiivii.core.modules.chat

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.chat.model.PostMessageApiRequest
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

/**
 * Default implementation of [ChatApi]. The backend relays the message to the Pusher channel and
 * event given, adding the username, so subscribers receive `{username, message}`.
 */
class DefaultChatApi : ChatApi {

    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Built on the first request: <backendUrl>/comm/chat/<apiName>
     */
    private val baseEndpoint: String by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        "${configModule.envConfig.backendUrl}/comm/chat/${configModule.envConfig.apiName}"
    }

    override suspend fun sendMessage(
        message: String,
        username: String,
        channel: String,
        event: String
    ): Outcome<Unit, NetworkError> {
        val endpoint = "$baseEndpoint/$username"
        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = client.post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                body = PostMessageApiRequest(channel = channel, event = event, message = message)
            }
            val outcome = http.httpService.checkSuccess(response)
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

}
