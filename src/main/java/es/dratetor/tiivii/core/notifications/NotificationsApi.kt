/*
 * Declares the suspending network calls behind the notifications service, each returning an
 * Outcome that holds either the raw API response type or a NetworkError.
 */
package es.dratetor.tiivii.core.notifications

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.notifications.NotificationsModel.ApiResponse.Notifications
import es.dratetor.tiivii.core.util.Outcome

interface NotificationsApi {
    suspend fun getNotifications(username: String): Outcome<Notifications, NetworkError>
    suspend fun deleteNotification(id: Int): Outcome<Unit, NetworkError>
    suspend fun readNotification(id: Int): Outcome<Notifications.Notification, NetworkError>
}
