/*
 * Handles a failed guest-mode-status outcome. It publishes an unexpected-error label with the
 * error code only when the guest mode status is unavailable. Login status is not changed.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.features.user.login.usecase.GetGuestModeStatus
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class IsGuestModeAvailableErrorHandler(
    private val executor: LoginStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Smart-casts outcome to Failure for reading error below; a non-Failure outcome throws
        // ClassCastException.
        outcome as Failure
        when(outcome.error as GetGuestModeStatus.Error) {
            GetGuestModeStatus.Error.UnavailableGuestModeStatus -> {
                val error = outcome.error as GetGuestModeStatus.Error
                executor.publish(LoginStore.Label.UnexpectedError(error.code))
            }
            else -> {
                // Other errors publish no label
            }
        }
    }
}
