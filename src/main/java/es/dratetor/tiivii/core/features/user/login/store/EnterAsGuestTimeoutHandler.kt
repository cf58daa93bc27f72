/*
 * On an enter-as-guest timeout, dispatches a logged-out status change through the executor and
 * then publishes the request-timed-out label.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.features.user.login.LoginModel

internal class EnterAsGuestTimeoutHandler(
    private val executor: LoginStoreFactory.DefaultExecutor
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.dispatch(
            LoginStoreFactory.Result.LoginStatusChanged(LoginModel.Model.LoginStatus.LOGGED_OUT)
        )
        executor.publish(LoginStore.Label.RequestTimedOut)
    }
}
