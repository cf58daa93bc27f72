/*
 * Fetches the notification list for the user whose auth is currently stored, as a use case
 * returning an Outcome. The work lambda first resolves a lowercased username, then queries the
 * notifications service, and converts any network failure into this use case's own sealed Error
 * type.
 */
package es.dratetor.tiivii.core.features.notifications.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.notifications.NotificationsModel
import es.dratetor.tiivii.core.notifications.NotificationsService
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class LoadNotifications :
    OutcomeUseCase<List<NotificationsModel.Model.Notification>, LoadNotifications.Error>() {

    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val notificationsService: NotificationsService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<List<NotificationsModel.Model.Notification>, Error>
        get() = work@{
            // A missing stored auth or a null username returns UserSessionUnavailable before the
            // service is called. Otherwise the name is lowercased, so "Alice" is sent as "alice".
            val user = authService.getStoredAuth()?.username?.lowercase()
                ?: return@work failure(Error.UserSessionUnavailable)
            // mapError wraps the service's NetworkError in UnavailableNotifications, so the
            // Outcome's error type matches this use case's Error before getOrAbort unwraps it.
            val notifications = notificationsService.getNotifications(user).mapError {
                Error.UnavailableNotifications(it)
            }
            notifications.getOrAbort().success()
        }

    /**
     * Every subclass reports ComponentId.NOTIFICATIONS and UseCaseId.LOAD_NOTIFICATIONS. Only the
     * ErrorId number and the optional network cause differ between them.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        ComponentId.NOTIFICATIONS,
        UseCaseId.LOAD_NOTIFICATIONS,
        errorId,
        networkError,
    ) {
        data class UnavailableNotifications(val error: NetworkError) :
            Error(ErrorId(1, UnavailableNotifications::class.simpleName!!), error)

        /**
         * This error carries no NetworkError, so the base class receives its default of null.
         */
        object UserSessionUnavailable : Error(ErrorId(2, UserSessionUnavailable::class.simpleName!!))
    }
}
