/*
 * Handles a failed default-styles outcome. It publishes an unexpected-error label carrying the
 * error code only when the background is unavailable. Login status is left unchanged.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.features.user.login.usecase.GetDefaultStyles
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class GetBackgroundErrorHandler(
    private val executor: LoginStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Smart-casts outcome to Failure so that error can be read; any other outcome throws
        // ClassCastException.
        outcome as Failure
        when(outcome.error as GetDefaultStyles.Error) {
            GetDefaultStyles.Error.UnavailableBackground -> {
                val error = outcome.error as GetDefaultStyles.Error
                executor.publish(LoginStore.Label.UnexpectedError(error.code))
            }
            else -> {
                // Other errors publish no label
            }
        }
    }
}
