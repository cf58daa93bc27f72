/*
 * Publishes UserSessionExpired for the username-rolling step's expired-session case.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.user.signup.store.SignupStore.Label

private suspend inline fun SignupStoreFactory.DefaultExecutor.rollUsernameSessionExpired() {
    publish(Label.UserSessionExpired)
}
