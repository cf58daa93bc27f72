/*
 * Reports a timed-out username request by publishing RequestTimedOut through the executor.
 */
package es.dratetor.tiivii.user.signup.store

internal class SetUsernameTimeoutHandler(
    private val executor: SignupStoreFactory.DefaultExecutor,
) {

    fun handle() {
        executor.publish(SignupStore.Label.RequestTimedOut)
    }
}
