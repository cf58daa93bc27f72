/*
 * Reports a timed-out signup request by publishing RequestTimedOut through the executor.
 */
package es.dratetor.tiivii.user.signup.store

internal class SignupTimeoutHandler(
    private val executor: SignupStoreFactory.DefaultExecutor,
) {

    fun handle() {
        executor.publish(SignupStore.Label.RequestTimedOut)
    }
}
