/*
 * Keeps a list of notifications, the count of unread ones and a loading state in an MVIKotlin
 * store, and loads, deletes or marks notifications as read through use cases. When the store is
 * created, its bootstrapper sends a load action. The executor runs each use case, sends Result
 * messages to the reducer and publishes labels for failures. The reducer is the only place where
 * state changes, and it recounts unread entries from their isNew flags after every change. LOADING
 * works as a shared guard: a new load is skipped while one is pending, and finished deletes or
 * reads never replace it.
 */
package es.dratetor.tiivii.core.features.notifications.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.notifications.usecase.DeleteNotification
import es.dratetor.tiivii.core.features.notifications.usecase.LoadNotifications
import es.dratetor.tiivii.core.features.notifications.usecase.ReadNotification
import es.dratetor.tiivii.core.notifications.NotificationsModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Each call to create() builds a new, independent store on top of the given StoreFactory.
 */
class NotificationsStoreFactory(
    private val storeFactory: StoreFactory
) {

    /**
     * Resolved through a Kodein delegated property, so the lookup in the container happens on
     * first access, which is inside a failure branch.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()

    /**
     * The anonymous object gets every Store member by delegation and adds nothing. The store
     * starts empty with count 0 and RESET, and the bootstrapper then dispatches a load. The
     * constructor reference to the inner DefaultExecutor is bound to this factory, so each
     * executor can reach errorService.
     */
    fun create(): NotificationsStore =
        object : NotificationsStore,
            Store<NotificationsStore.Intent, NotificationsStore.State, NotificationsStore.Label> by storeFactory.create(
                name = "NotificationsStore",
                initialState = NotificationsStore.State(
                    unreadCount = 0,
                    notifications = listOf(),
                    loadingStats = LoadingModel.Model.LoadState.RESET
                ),
                bootstrapper = SimpleBootstrapper(NotificationsStore.Action.LoadNotifications),
                executorFactory = ::DefaultExecutor,
                reducer = DefaultReducer
            ) {}

    /**
     * Private messages from the executor to the reducer; they never leave the store.
     */
    private sealed class Result {
        object LoadingNotifications : Result()
        data class LoadedNotifications(val notifications: List<NotificationsModel.Model.Notification>) : Result()
        object ErrorLoadingNotifications : Result()

        data class DeleteNotification(val id: Int) : Result()
        object ErrorDeletingNotifications : Result()

        data class ReadNotification(val id: Int) : Result()
        object ErrorReadingNotifications : Result()
    }

    /**
     * Stateless, so one shared object serves every store this factory creates.
     */
    private object DefaultReducer : Reducer<NotificationsStore.State, Result> {
        override fun NotificationsStore.State.reduce(result: Result): NotificationsStore.State {
            return when (result) {
                // Only the loading state changes, so the previous list stays visible until the
                // load ends. A loaded list of 5 entries with 2 marked isNew gives unreadCount 2
                // and LOADED.
                Result.LoadingNotifications ->
                    copy(loadingStats = LoadingModel.Model.LoadState.LOADING)
                is Result.LoadedNotifications ->
                    copy(
                        unreadCount = result.notifications.count { it.isNew },
                        notifications = result.notifications,
                        loadingStats = LoadingModel.Model.LoadState.LOADED
                    )
                is Result.DeleteNotification -> {
                    // The reducer works on a fresh mutable copy so the list held in the current
                    // state is never modified in place.
                    val newNotificationsList = notifications.toMutableList()
                    // Only the first match is removed: with ids [3, 5, 3], deleting 3 leaves [5,
                    // 3].
                    val deletedNotification = newNotificationsList.firstOrNull {
                        it.id == result.id
                    }
                    // An id not in the list leaves it unchanged, but the unread count is still
                    // recomputed and the state still becomes LOADED unless a load is pending.
                    deletedNotification?.let {
                        newNotificationsList.remove(deletedNotification)
                    }
                    // The count is recounted rather than decremented, so deleting an entry that
                    // was already read leaves it unchanged: 2 new out of 3, minus the read one, is
                    // still 2.
                    val unreadCount = newNotificationsList.count { it.isNew }
                    copy(
                        unreadCount = unreadCount,
                        notifications = newNotificationsList,
                        loadingStats = keepLoadingOr(loadingStats, LoadingModel.Model.LoadState.LOADED)
                    )
                }
                is Result.ReadNotification -> {
                    val newNotificationsList = notifications.toMutableList()
                    val readNotification = newNotificationsList.firstOrNull {
                        // Result.ReadNotification is dispatched for a notification the executor
                        // found in state, but it may have been removed since; then nothing changes.
                        it.id == result.id
                    } ?: return this
                    // The entry is rebuilt from its id, title and description, with isNew set to
                    // false.
                    val newReadNotification = NotificationsModel.Model.Notification(
                        id = readNotification.id,
                        title = readNotification.title,
                        description = readNotification.description,
                        isNew = false
                    )
                    // The rebuilt entry takes the old one's place, so the list order is kept.
                    newNotificationsList[newNotificationsList.indexOf(readNotification)] = newReadNotification
                    // Marking one of 3 unread entries gives 2.
                    val unreadCount = newNotificationsList.count { it.isNew }
                    copy(
                        unreadCount = unreadCount,
                        notifications = newNotificationsList,
                        loadingStats = keepLoadingOr(loadingStats, LoadingModel.Model.LoadState.LOADED)
                    )
                }
                // A failed load clears the list and count. The delete and read errors below keep
                // the current list and only reset the loading state when no load is pending.
                Result.ErrorLoadingNotifications ->
                    copy(
                        unreadCount = 0,
                        notifications = emptyList(),
                        loadingStats = LoadingModel.Model.LoadState.RESET
                    )
                // A failed delete or read changes no entries, so the user still sees the same
                // list.
                Result.ErrorDeletingNotifications ->
                    copy(loadingStats = keepLoadingOr(loadingStats, LoadingModel.Model.LoadState.RESET))
                Result.ErrorReadingNotifications ->
                    copy(loadingStats = keepLoadingOr(loadingStats, LoadingModel.Model.LoadState.RESET))
            }
        }

        /**
         * Stops a delete or read that finishes during a pending load from clearing LOADING.
         * Without this, loadNotifications would stop skipping and could start a second request.
         * For example, LOADING with LOADED stays LOADING, and RESET with LOADED becomes LOADED.
         */
        private fun keepLoadingOr(
            current: LoadingModel.Model.LoadState,
            next: LoadingModel.Model.LoadState
        ): LoadingModel.Model.LoadState =
            if (current == LoadingModel.Model.LoadState.LOADING) current else next
    }

    /**
     * Inner class so that it can use errorService. Calls to dispatch go to DefaultReducer, and
     * calls to publish emit labels to the store's observers.
     */
    private inner class DefaultExecutor :
        SuspendExecutor<NotificationsStore.Intent, NotificationsStore.Action, NotificationsStore.State, Result, NotificationsStore.Label>() {

        override suspend fun executeIntent(
            intent: NotificationsStore.Intent,
            getState: () -> NotificationsStore.State
        ) {
            when (intent) {
                // A reload goes through the same guard as the startup load.
                NotificationsStore.Intent.ReloadNotifications ->
                    loadNotifications(getState().loadingStats)
                is NotificationsStore.Intent.DeleteNotification ->
                    deleteNotification(intent.id)
                is NotificationsStore.Intent.ReadNotification -> {
                    // The entry is looked up in the current state; if the id is not loaded, null
                    // is passed on and handled in readNotification.
                    val readNotification = getState().notifications.firstOrNull {
                        it.id == intent.id
                    }
                    readNotification(readNotification)
                }
            }
        }

        override suspend fun executeAction(action: NotificationsStore.Action, getState: () -> NotificationsStore.State) {
            when (action) {
                // The only action, sent once by the bootstrapper when the store starts.
                NotificationsStore.Action.LoadNotifications ->
                    loadNotifications(getState().loadingStats)
            }
        }

        private suspend fun loadNotifications(loadingState: LoadingModel.Model.LoadState) {
            // While a load is pending, a repeated reload intent is ignored instead of starting
            // another request.
            if (loadingState == LoadingModel.Model.LoadState.LOADING) {
                return
            }
            // LOADING is set before the suspending call, so a reload that arrives during the
            // request sees it and returns early.
            dispatch(Result.LoadingNotifications)
            // Builds the use case and invokes it; the outcome is either Success or Failure.
            val outcome = LoadNotifications()()
            when (outcome) {
                is Success -> {
                    dispatch(Result.LoadedNotifications(notifications = outcome.value))
                }
                is Failure -> {
                    // The list is cleared before any error label is published.
                    dispatch(Result.ErrorLoadingNotifications)
                    // The error is cast to CodedError. ErrorService decides whether the
                    // session-expired callback, the timeout callback or the general handler runs,
                    // and each of them publishes one label.
                    errorService.handleError(
                        error = (outcome.error as CodedError),
                        sessionExpiredAction = {
                            publish(NotificationsStore.Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(NotificationsStore.Label.RequestTimedOut)
                        },
                        handler = {
                            when (outcome.error as LoadNotifications.Error) {
                                is LoadNotifications.Error.UnavailableNotifications,
                                LoadNotifications.Error.UserSessionUnavailable -> {
                                    // Both load error kinds are reported the same way, as
                                    // UnexpectedError with the error's code.
                                    publish(
                                        NotificationsStore.Label.UnexpectedError(
                                            code = (outcome.error as LoadNotifications.Error).code
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }

        private suspend fun deleteNotification(id: Int) {
            // No loading guard applies and the id is not checked against the state; if the id is
            // not in the list, the reducer leaves the list unchanged.
            val outcome = DeleteNotification(id = id)()
            when (outcome) {
                is Success -> {
                    // The entry is removed only after the use case succeeds, never in advance.
                    dispatch(Result.DeleteNotification(id = id))
                }
                is Failure -> {
                    dispatch(Result.ErrorDeletingNotifications)
                    errorService.handleError(
                        error = (outcome.error as CodedError),
                        sessionExpiredAction = {
                            publish(NotificationsStore.Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(NotificationsStore.Label.RequestTimedOut)
                        },
                        handler = {
                            when (outcome.error as DeleteNotification.Error) {
                                // An EmptyNotifications error and an UnavailableNotifications
                                // error both become UnexpectedError.
                                DeleteNotification.Error.EmptyNotifications,
                                is DeleteNotification.Error.UnavailableNotifications -> {
                                    publish(
                                        NotificationsStore.Label.UnexpectedError(
                                            code = (outcome.error as DeleteNotification.Error).code
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }

        private suspend fun readNotification(notification: NotificationsModel.Model.Notification?) {
            // The id was not in the state when the intent arrived, so no request is made and the
            // state stays as it is.
            if (notification == null) {
                publish(
                    NotificationsStore.Label.IllegalOperationError(
                        reason = "Notification has not been load, mark as read is not available"
                    )
                )
                return
            }
            // An entry that is already read needs no request, no label and no state change.
            if (notification.isNew.not()) {
                return
            }
            val outcome = ReadNotification(id = notification.id)()
            when (outcome) {
                is Success -> {
                    // Only the id is sent, so the reducer finds the entry again in the state as it
                    // stands after the suspending call.
                    dispatch(Result.ReadNotification(id = notification.id))
                }
                is Failure -> {
                    // The list is left as it is, so the entry stays marked as new.
                    dispatch(Result.ErrorReadingNotifications)
                    errorService.handleError(
                        error = (outcome.error as CodedError),
                        sessionExpiredAction = {
                            publish(NotificationsStore.Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(NotificationsStore.Label.RequestTimedOut)
                        },
                        handler = {
                            when (outcome.error as ReadNotification.Error) {
                                is ReadNotification.Error.UnavailableNotifications -> {
                                    // The only read error kind maps to UnexpectedError with its
                                    // code.
                                    publish(
                                        NotificationsStore.Label.UnexpectedError(
                                            code = (outcome.error as ReadNotification.Error).code
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }

    }
}
