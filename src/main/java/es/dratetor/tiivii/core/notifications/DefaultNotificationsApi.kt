/*
 * Calls the server's notification endpoints over Ktor and turns each response, or any thrown
 * error, into an Outcome. Every method builds its URL from the lazily built baseEndpoint, takes
 * the CORE client from the injected HttpModule and sends one request; only the list call goes
 * through requestCache. After reading the response, each method asks requestCache.removeClient for
 * the count left on that URL and passes the response to httpService.remove once the count is zero
 * or below. Errors become NetworkError.Execution unless the calling coroutine was cancelled.
 */
package es.dratetor.tiivii.core.notifications

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.di.AndroidDi

import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

import org.kodein.di.instance

/**
 * Implementación de [NotificationsApi] que se conecta a la API de notificaciones del servidor.
 *
 * Incluye:
 * - Listado de notificaciones de un usuario.
 * - Borrado de una notificación.
 * - Marcado de una notificación como leída.
 *
 * Se apoya en [HttpModule] para ejecutar las peticiones con Ktor, y [ConfigModule] para la base de la URL.
 */
class DefaultNotificationsApi : NotificationsApi {

    /**
     * Resolved from the Kodein container on first use, not at construction.
     */
    private val http: HttpModule by AndroidDi.diContainer.instance()

    // Base para endpoints de notificaciones: <backendUrl>/comm/notifications/<apiName>
    private val baseEndpoint: String by lazy {
        // ConfigModule is read only on the first access to baseEndpoint, so its envConfig must be
        // ready before the first request; the string is then kept for this instance.
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        "${configModule.envConfig.backendUrl}/comm/notifications/${configModule.envConfig.apiName}"
    }

    /**
     * The list is parsed from the whole body as Notifications; a failed read is returned as that
     * method's Outcome.
     */
    override suspend fun getNotifications(
        username: String,
    ): Outcome<NotificationsModel.ApiResponse.Notifications, NetworkError> {
        val getEndpoint = "$baseEndpoint/list/$username"
        val responseField: String? = null

        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            // Peticiones GET idénticas en curso comparten la misma respuesta
            val response = http.requestCache.execute(getEndpoint) {
                client.get<HttpResponse>(getEndpoint) {
                    header("Cache-Control", "no-cache")
                }
            }
            val outcome = http.httpService.read<NotificationsModel.ApiResponse.Notifications>(response, responseField)
            // The key is the URL Ktor actually sent; a null count leaves the response in place.
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome
        } catch (ex: Throwable) {
            // ensureActive throws CancellationException if this coroutine is cancelled, so
            // cancellation propagates instead of being reported as a network failure.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(ex))
        }
    }

    override suspend fun deleteNotification(id: Int): Outcome<Unit, NetworkError> {
        val postEndpoint = "$baseEndpoint/delete/$id"

        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            // Sent straight to the client, not through requestCache; checkSuccess yields a Unit
            // outcome and no body is parsed.
            val response = client.delete<HttpResponse>(postEndpoint)
            val outcome = http.httpService.checkSuccess(response)
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome
        } catch (ex: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(ex))
        }
    }

    override suspend fun readNotification(id: Int): Outcome<NotificationsModel.ApiResponse.Notifications.Notification, NetworkError> {
        val getEndpoint = "$baseEndpoint/read/$id"
        val responseField: String? = null

        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            // Marks the notification read with PATCH, also outside requestCache; one Notification
            // is parsed from the response body.
            val response = client.patch<HttpResponse>(getEndpoint) {
                header("Cache-Control", "no-cache")
            }
            val outcome = http.httpService.read<NotificationsModel.ApiResponse.Notifications.Notification>(response, responseField)
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome
        } catch (ex: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(ex))
        }
    }
}
