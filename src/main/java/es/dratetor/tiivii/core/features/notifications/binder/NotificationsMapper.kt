/*
 * Pure mapping lambdas convert between the notifications store's types and the view's types. The
 * binder runs them on its event, state and label streams. Each `when` is used as an expression
 * with no else branch, so every subtype must have a branch, and a new event or label subtype needs
 * one added here.
 */
package es.dratetor.tiivii.core.features.notifications.binder

import es.dratetor.tiivii.core.features.notifications.store.NotificationsStore
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView

/**
 * Each notification and the loading stats are converted through their toViewModel extensions, and
 * unreadCount is passed as newNotificationsCount.
 */
val STATE_TO_MODEL: (NotificationsStore.State) -> NotificationsView.Model = {
    NotificationsView.Model(
        newNotificationsCount = it.unreadCount,
        notifications = it.notifications.map { n -> n.toViewModel() },
        loadingStats = it.loadingStats.toViewModel()
    )
}

val EVENT_TO_INTENT: (NotificationsView.Event) -> NotificationsStore.Intent = {
    when (it) {
        // Singleton cases are matched by equality, while cases that carry data are matched by type
        // and their id is passed through unchanged.
        NotificationsView.Event.ReloadNotifications -> NotificationsStore.Intent.ReloadNotifications
        is NotificationsView.Event.DeleteNotification -> NotificationsStore.Intent.DeleteNotification(it.id)
        is NotificationsView.Event.ReadNotification -> NotificationsStore.Intent.ReadNotification(it.id)
    }
}

/**
 * This lambda never returns null, so the binder's mapNotNull drops no labels.
 */
val LABEL_TO_OUTPUT: (NotificationsStore.Label) -> NotificationsView.Output = {
    when (it) {
        NotificationsStore.Label.UserSessionExpired -> NotificationsView.Output.UserSessionExpired
        is NotificationsStore.Label.UnexpectedError -> NotificationsView.Output.UnexpectedError(code = it.code)
        NotificationsStore.Label.RequestTimedOut -> NotificationsView.Output.RequestTimedOut
        is NotificationsStore.Label.IllegalOperationError -> NotificationsView.Output.IllegalOperationError(
            reason = it.reason
        )
    }
}
