/*
 * On a background request timeout, publishes only the request-timed-out label, leaving login
 * status untouched.
 */
package es.dratetor.tiivii.core.features.user.login.store

internal class GetBackgroundTimeoutHandler(
    private val executor: LoginStoreFactory.DefaultExecutor
) : suspend () -> Unit {
    override suspend fun invoke() {
        executor.publish(LoginStore.Label.RequestTimedOut)
    }
}
