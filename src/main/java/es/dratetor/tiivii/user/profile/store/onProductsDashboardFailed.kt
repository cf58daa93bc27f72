/*
 * Publishes an unexpected-error label with the error code when the dashboard fails for a missing
 * session or unavailability; other errors are ignored.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.GetProductDashboard

internal suspend fun UserStoreFactory.DefaultExecutor.onProductsDashboardFailed(
    outcome: Outcome
) {
    // The casts throw on any other outcome type.
    val error = (outcome as Failure).error as GetProductDashboard.Error
    if (error == GetProductDashboard.Error.NoUserSession ||
        error is GetProductDashboard.Error.UnavailableProductDashboard
    ) {
        publish(UserStore.Label.UnexpectedError(error.code))
    }
}
