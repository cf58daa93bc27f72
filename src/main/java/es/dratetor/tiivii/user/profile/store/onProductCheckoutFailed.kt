/*
 * Maps a failed product checkout to a label. A missing session or unavailable checkout becomes an
 * unexpected error carrying the error code, a disabled product module becomes an illegal-operation
 * message, and anything else publishes nothing.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.GetProductCheckout

internal suspend fun UserStoreFactory.DefaultExecutor.onProductCheckoutFailed(
    outcome: Outcome
) {
    // Both casts throw unless the outcome is a Failure with a checkout error.
    val error = (outcome as Failure).error as GetProductCheckout.Error
    if (error == GetProductCheckout.Error.NoUserSession ||
        error is GetProductCheckout.Error.UnavailableProductCheckout
    ) {
        publish(UserStore.Label.UnexpectedError(error.code))
    } else if (error == GetProductCheckout.Error.ProductModuleDisabled) {
        publish(
            UserStore.Label.IllegalOperationError(
                "Product module is disabled for current compilation. No product operations can be done"
            )
        )
    }
}
