/*
 * Declares suspending calls that get a username's notifications, read one by id and delete one by
 * id, each giving an Outcome of domain data or a NetworkError.
 */
package es.dratetor.tiivii.core.notifications

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome

interface NotificationsService {
    suspend fun getNotifications(username: String): Outcome<List<NotificationsModel.Model.Notification>, NetworkError>
    suspend fun readNotification(id: Int): Outcome<NotificationsModel.Model.Notification, NetworkError>
    suspend fun deleteNotification(id: Int): Outcome<Unit, NetworkError>
}
