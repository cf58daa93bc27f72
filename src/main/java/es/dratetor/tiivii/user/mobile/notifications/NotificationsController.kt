/*
 * Connects an MVI view to the notifications fragment. The model renderer watches the loading state
 * and the notification list, and pushes changes into the fragment's refresh spinner, list adapter
 * and empty placeholder. View outputs become an error snackbar or the logout dialog.
 * notificationsContents is the same list instance the fragment hands to its adapter.
 */
package es.dratetor.tiivii.user.mobile.notifications

import android.util.Log

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView
import es.dratetor.tiivii.core.notifications.NotificationsModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.R as uR

import kotlinx.coroutines.channels.Channel

class NotificationsController(private val fragment: NotificationsFragment) {

    val view = View<NotificationsView.Event, NotificationsView.Model, NotificationsView.Output>(
        buildModelRenderer(),
        this::handleOutput
    )

    /**
     * Unbounded channel passed to the adapter, so a send into it never suspends.
     */
    val notificationsContentAction: Channel<NotificationsAdapter.Action> = Channel(Channel.UNLIMITED)

    /**
     * Shared with NotificationsAdapter by reference, so it is refilled in place rather than
     * reassigned.
     */
    val notificationsContents = mutableListOf<NotificationsModel.ViewModel.Notification>()

    private fun updateRecyclerView() {
        // Builds a separate copy so adapter.update receives a snapshot rather than the shared list
        // itself.
        val list = mutableListOf<NotificationsModel.ViewModel.Notification>()
        notificationsContents.forEach {
            list.add(it)
        }

        fragment.adapter.update(list)
        fragment.emptyPlaceholderVisibility(list.isEmpty())
    }

    /**
     * Dispatches one ReadNotification per notification currently held; with an empty list nothing
     * is dispatched.
     */
    fun markAsReadAllNotifications() {
        for (notif in notificationsContents) {
            view.dispatch(NotificationsView.Event.ReadNotification(notif.id))
        }
    }

    private fun handleOutput(output: NotificationsView.Output) {
        when (output) {
            is NotificationsView.Output.UnexpectedError -> { fragment.showError(uR.string.unexpected_error) }
            NotificationsView.Output.UserSessionExpired -> { fragment.mainActivity.logoutDialog() }
            else -> { Log.e(fragment.TAG, "handleOutput: Something went wrong") }
        }
    }

    /**
     * diff runs each block only when the selected property differs from the previously rendered
     * model.
     */
    private fun buildModelRenderer(): ViewRenderer<NotificationsView.Model> = diff {
        diff(NotificationsView.Model::loadingStats) {
            fragment.loaderVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
        }

        diff(NotificationsView.Model::notifications) {
            // Clear then addAll keeps the list instance the adapter holds, instead of replacing
            // it.
            notificationsContents.clear()
            notificationsContents.addAll(it)
            updateRecyclerView()
        }
    }
}
