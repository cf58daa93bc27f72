/*
 * Wraps deleting one notification by id as an outcome use case. The service comes from the Kodein
 * container held by AndroidDi, and work forwards the service's result, turning a network failure
 * into a coded error tagged with the notifications component and the delete use case.
 */
package es.dratetor.tiivii.core.features.notifications.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.notifications.NotificationsService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class DeleteNotification(
    val id: Int
) : OutcomeUseCase<Unit, DeleteNotification.Error>() {

    /**
     * Kodein's delegate resolves this on first access, so the container must be set up before work
     * runs.
     */
    private val notificationsService: NotificationsService by AndroidDi.getDiContainer().instance()

    // Deletes the notification and maps any network failure to UnavailableNotifications
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = {
            notificationsService
                .deleteNotification(id)
                .on { success(it) }
                .mapError { Error.UnavailableNotifications(it) }
        }

    /**
     * The private constructor keeps the subclasses below as the only errors, and each ErrorId
     * pairs a number with that subclass's simple name.
     */
    sealed class Error private constructor(
        errorId: ErrorId,
        cause: NetworkError? = null
    ) :
        CodedError(
            component = ComponentId.NOTIFICATIONS,
            useCase = UseCaseId.DELETE_NOTIFICATIONS,
            errorId = errorId,
            networkError = cause
        ) {
        data class UnavailableNotifications(
            val error: NetworkError
        ) : Error(
            errorId = ErrorId(1, UnavailableNotifications::class.simpleName!!),
            cause = error
        )

        object EmptyNotifications : Error(ErrorId(2, EmptyNotifications::class.simpleName!!))
    }
}
