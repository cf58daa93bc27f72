/*
 * Publishes the UserSessionExpired label through the executor whenever handle is called.
 */
package es.dratetor.tiivii.user.signup.store

internal class UserSessionExpiredHandler(
    private val executor: SignupStoreFactory.DefaultExecutor,
) {
    fun handle() {
        executor.publish(SignupStore.Label.UserSessionExpired)
    }
}
