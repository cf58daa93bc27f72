/*
 * Publishes RequestTimedOut when a username roll request times out.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.user.signup.store.SignupStore.Label

private suspend inline fun SignupStoreFactory.DefaultExecutor.rollUsernameTimeout() {
    publish(Label.RequestTimedOut)
}
