/*
 * Connects the notifications screen's MVI view to its fragment. Each rendered Model is diffed
 * field by field. A loading state toggles the loader. A new notification list replaces the cached
 * list, rebuilds the adapter rows, shows the empty placeholder when the list is empty and
 * dispatches a read event for each notification. Outputs become either an error message or a log
 * line.
 */
package es.dratetor.tiivii.user.tv.notifications

import android.util.Log

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView.Event
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView.Model
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView.Output
import es.dratetor.tiivii.core.notifications.NotificationsModel.ViewModel.Notification
import es.dratetor.tiivii.core.util.LoadingModel.ViewModel.LoadState
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.R

import kotlinx.coroutines.channels.Channel

class NotificationsController(private val fragment: NotificationsFragment) {
    val view: View<Event, Model, Output> = View(buildModelRenderer(), ::handleOutput)

    val notificationsContentAction =
        Channel<es.dratetor.tiivii.user.mobile.notifications.NotificationsAdapter.Action>(Channel.UNLIMITED)

    val notificationsContents = mutableListOf<Notification>()

    /**
     * Rebuilds the adapter from scratch by clearing it and then re-adding every item, so no stale
     * rows survive a new model.
     */
    private fun updateRecyclerView() {
        val list = mutableListOf<Notification>()
        notificationsContents.forEach {
            list.add(it)
        }
        fragment.adapter.clear()
        list.forEach {
            fragment.adapter.add(it.title to it.description)
        }
        fragment.emptyPlaceholderVisibility(list.isEmpty())
    }

    /**
     * Runs after every list change, so each notification shown gets a read event each time the
     * list changes.
     */
    private fun markAsReadAllNotifications() {
        notificationsContents.forEach {
            view.dispatch(Event.ReadNotification(it.id))
        }
    }

    private fun handleOutput(output: Output) {
        when (output) {
            is Output.UnexpectedError -> fragment.showError(R.string.unexpected_error)
            else -> Log.e(fragment.TAG, "handleOutput: Something went wrong")
        }
    }

    private fun buildModelRenderer(
    ): ViewRenderer<Model> =
        diff {
            // diff calls set only when the field differs from the previous model, so the loader
            // toggles only on state changes.
            diff(get = Model::loadingStats, set = {
                fragment.loaderVisibility(it == LoadState.LOADING)
            })
            diff(get = Model::notifications, set = {
                notificationsContents.clear()
                notificationsContents.addAll(it)
                updateRecyclerView()
                markAsReadAllNotifications()
            })
        }
}
