/*
 * Continues username rolling by simply calling rollUsername again on the same executor.
 */
package es.dratetor.tiivii.user.signup.store

private suspend inline fun SignupStoreFactory.DefaultExecutor.rollUsernameContinuation() = rollUsername()
