package es.dratetor.tiivii.core.modules.analytics

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.encodeURLParameter
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

/**
 * Default implementation of [AnalyticsApi]. An event is the URL itself:
 * <backendUrl>/orch/<apiName>/analytics/<action>?username=u&contentid=N&<key>=<value>, with
 * username, contentid and the key/value pair left out when absent.
 */
internal class DefaultAnalyticsApi : AnalyticsApi {

    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Built on the first request: <backendUrl>/orch/<apiName>/analytics
     */
    private val baseEndpoint: String by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        "${configModule.envConfig.backendUrl}/orch/${configModule.envConfig.apiName}/analytics"
    }

    override suspend fun logEvent(
        username: String?,
        contentId: Int?,
        action: AnalyticsModel.Action,
        keyValue: Pair<String, String>?
    ): Outcome<AnalyticsModel.Event, NetworkError> {
        val params = listOfNotNull(
            username?.let { "username=${it.encodeURLParameter()}" },
            contentId?.let { "contentid=$it" },
            keyValue?.let { (key, value) -> "${key.encodeURLParameter()}=${value.encodeURLParameter()}" }
        )
        val endpoint = "$baseEndpoint/$action" +
                if (params.isEmpty()) "" else params.joinToString("&", prefix = "?")
        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response: HttpResponse = http.requestCache.execute(endpoint) {
                client.get<HttpResponse>(endpoint)
            }
            val outcome = http.httpService.checkSuccess(response)
            // The response is released once no waiting client remains
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome.map { AnalyticsModel.Event(endpoint) }
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun logApiCall(username: String?, url: String) {
        logEvent(
            username = username,
            action = AnalyticsModel.Action.ApiCall,
            keyValue = AnalyticsModel.Action.ApiCall.HTTP_REQUEST_KEY to url
        )
    }
}
