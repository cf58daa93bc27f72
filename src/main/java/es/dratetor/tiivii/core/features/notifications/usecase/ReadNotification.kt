/*
 * Asks the notifications service to read the notification with the given id, and returns the
 * notification it yields as an Outcome. Any network failure is rewrapped as this use case's sealed
 * Error. No stored auth or username is consulted here.
 */
package es.dratetor.tiivii.core.features.notifications.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.notifications.NotificationsModel
import es.dratetor.tiivii.core.notifications.NotificationsService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class ReadNotification(val id: Int) :
    OutcomeUseCase<NotificationsModel.Model.Notification, ReadNotification.Error>() {

    private val notificationsService: NotificationsService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<NotificationsModel.Model.Notification, Error>
        get() = {
            val user = notificationsService.readNotification(id).mapError {
                // The NetworkError is kept as the cause, so CodedError receives both ErrorId 1 and
                // the underlying failure.
                Error.UnavailableNotifications(it)
            }
            user.getOrAbort().success()
        }

    /**
     * Errors here are tagged with ComponentId.NOTIFICATIONS and UseCaseId.READ_NOTIFICATIONS,
     * which keeps them distinct from the load use case's errors that share the same ErrorId
     * numbers.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        ComponentId.NOTIFICATIONS,
        UseCaseId.READ_NOTIFICATIONS,
        errorId,
        networkError,
    ) {
        /**
         * This is the only subclass, so every failure of this use case comes through it with
         * ErrorId 1 and its simple class name.
         */
        data class UnavailableNotifications(val error: NetworkError) :
            Error(ErrorId(1, UnavailableNotifications::class.simpleName!!), error)
    }
}
