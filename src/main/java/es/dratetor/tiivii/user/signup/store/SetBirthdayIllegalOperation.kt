/*
 * Wraps publishing an IllegalOperationError label with a fixed message as a no-argument callable
 * bound to one executor.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.user.signup.store.SignupStore.Label

private class SetBirthdayIllegalOperation(
    private val executor: SignupStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {

    override fun invoke() {
        executor.publish(Label.IllegalOperationError(error))
    }
}
