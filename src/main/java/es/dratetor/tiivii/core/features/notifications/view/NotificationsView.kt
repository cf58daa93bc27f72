/*
 * Declares the MviView contract for notifications: Model is the state the view renders, Event is
 * what it dispatches back, and Output is a separate sealed set of outcomes not bound to the
 * MviView type parameters.
 */
package es.dratetor.tiivii.core.features.notifications.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.notifications.NotificationsModel
import es.dratetor.tiivii.core.util.LoadingModel

interface NotificationsView : MviView<NotificationsView.Model, NotificationsView.Event> {
    data class Model(
        val newNotificationsCount: Int,
        val notifications: List<NotificationsModel.ViewModel.Notification>,

        val loadingStats: LoadingModel.ViewModel.LoadState
    )

    sealed class Event {
        object ReloadNotifications : Event()

        /**
         * Both per-item events name their target only by its Int id.
         */
        data class DeleteNotification(val id: Int) : Event()
        data class ReadNotification(val id: Int) : Event()
    }
    sealed class Output {
        object UserSessionExpired : Output()
        object RequestTimedOut : Output()
        data class UnexpectedError(val code: String) : Output()
        data class IllegalOperationError(val reason: String) : Output()
    }
}
