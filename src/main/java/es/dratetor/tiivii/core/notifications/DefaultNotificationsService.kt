/*
 * Adapts the notifications API to the service interface, converting API responses into domain
 * Notification models through toModel. The API is resolved lazily from the Android DI container on
 * first use, so that container needs a NotificationsApi binding before any call.
 */
package es.dratetor.tiivii.core.notifications

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.notifications.NotificationsModel.Model.Notification
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultNotificationsService : NotificationsService {
    private val notificationsApi: NotificationsApi by AndroidDi.diContainer.instance()

    override suspend fun getNotifications(username: String): Outcome<List<Notification>, NetworkError> {
        return notificationsApi.getNotifications(username).map { it.toModel() }
    }

    /**
     * Deletion carries no payload to convert, so the API outcome is returned unchanged.
     */
    override suspend fun deleteNotification(id: Int): Outcome<Unit, NetworkError> {
        return notificationsApi.deleteNotification(id)
    }

    override suspend fun readNotification(id: Int): Outcome<Notification, NetworkError> {
        return notificationsApi.readNotification(id).map { it.toModel() }
    }

}
