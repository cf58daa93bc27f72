/*
 * Turns a failed LoadProducts outcome into an UnexpectedError label carrying the error's code, but
 * only for three listed error kinds.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.LoadProducts
import kotlin.Unit

private class LoadProductsErrorLambda (
    private val executor: UserStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) : suspend () -> Unit {
    override suspend fun invoke() {
        when ((outcome as Failure<LoadProducts.Error>).error) {
            // NoUserSession is matched by equality and the other two by type. Any other error
            // reaches the empty else branch and publishes nothing, and a non-Failure outcome makes
            // the cast throw.
            LoadProducts.Error.NoUserSession, is LoadProducts.Error.UnavailableProducts, is LoadProducts.Error.UnavailableUserProducts ->
                executor.publish(
                    UserStore.Label.UnexpectedError((outcome.error as LoadProducts.Error).code)
                )
            else -> { }
        }
    }
}
