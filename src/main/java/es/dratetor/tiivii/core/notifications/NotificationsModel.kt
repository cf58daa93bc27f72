/*
 * Defines three shapes of a notification and the conversions between them. JSON decoded into
 * ApiResponse.Notifications is turned by toModel into a list of Model.Notification, and
 * toViewModel then produces a ViewModel.Notification with the same fields. The only value that
 * changes along the way is the status string, which becomes the isNew boolean in the API-to-model
 * step.
 */
package es.dratetor.tiivii.core.notifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class NotificationsModel {
    sealed class Model {
        data class Notification(
            val id: Int,
            val title: String,
            val description: String,
            val isNew: Boolean
        ) {
            fun toViewModel() =
                ViewModel.Notification(
                    id = id,
                    title = title,
                    description = description,
                    isNew = isNew
                )
        }
    }

    sealed class ViewModel {
        data class Notification(
            val id: Int,
            val title: String,
            val description: String,
            val isNew: Boolean
        )
    }

    sealed class ApiResponse {
        @Serializable
        data class Notifications(val notifications: List<Notification>) {
            /**
             * Folds into a fresh mutable list, appending each converted entry in input order, so
             * an empty notifications list gives an empty result. For example, entries with status
             * "read" and "sent" become isNew false and true.
             */
            fun toModel(): List<Model.Notification> =
                notifications.fold(mutableListOf()) { acc, notification ->
                    acc.add(notification.toModel())
                    acc
                }

            @Serializable
            data class Notification(
                @SerialName(ID_PARAM) val id: Int,
                @SerialName(TITLE_PARAM) val title: String,
                @SerialName(DESCRIPTION_PARAM) val description: String,
                @SerialName(NEW_PARAM) val isNew: String,
            ) {
                // Only a "read" status marks the notification as seen
                fun toModel() = Model.Notification(
                    id = id,
                    title = title,
                    description = description,
                    isNew = when (isNew) {
                        "read" -> false
                        "sent" -> true
                        else -> true
                    }
                )

                companion object {
                    const val ID_PARAM = "id"
                    const val TITLE_PARAM = "title"
                    // The JSON key "content" fills description, so the field name and the wire
                    // name differ.
                    const val DESCRIPTION_PARAM = "content"
                    const val IMAGE_PARAM = "image"
                    const val NEW_PARAM = "status"
                }
            }

            companion object {
                const val NOTIFICATIONS_PARAM = "notifications"
            }
        }
    }
}
