/*
 * Publishes the RequestTimedOut label on the executor each time it is invoked.
 */
package es.dratetor.tiivii.core.features.user.login.store

internal class SetUsernameTimeout(
    private val executor: LoginStoreFactory.DefaultExecutor
) {
    fun invoke() {
        executor.publish(LoginStore.Label.RequestTimedOut)
    }
}
