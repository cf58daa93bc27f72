/*
 * Declares the contract of an MVIKotlin store for notifications: the UI sends Intent values,
 * observes State and receives Label values as one-off events, while Action is an internal trigger
 * for loading.
 */
package es.dratetor.tiivii.core.features.notifications.store

import com.arkivanov.mvikotlin.core.store.Store

import es.dratetor.tiivii.core.notifications.NotificationsModel
import es.dratetor.tiivii.core.util.LoadingModel

interface NotificationsStore :
    Store<NotificationsStore.Intent, NotificationsStore.State, NotificationsStore.Label> {

    sealed class Intent {
        object ReloadNotifications : Intent()
        data class DeleteNotification(val id: Int) : Intent()
        data class ReadNotification(val id: Int) : Intent()
    }

    data class State(
        val unreadCount: Int,
        val notifications: List<NotificationsModel.Model.Notification>,
        val loadingStats: LoadingModel.Model.LoadState
    )

    /**
     * These are one-off error events: UnexpectedError carries a code string and
     * IllegalOperationError carries a reason text.
     */
    sealed class Label {
        object RequestTimedOut : Label()
        object UserSessionExpired : Label()
        data class UnexpectedError(val code: String) : Label()
        data class IllegalOperationError(val reason: String) : Label()
    }

    sealed class Action {
        object LoadNotifications : Action()
    }
}
