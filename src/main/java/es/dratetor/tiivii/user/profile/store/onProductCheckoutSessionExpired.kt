/*
 * Reports an expired session during checkout as a session-expired label.
 */
package es.dratetor.tiivii.user.profile.store

internal suspend fun UserStoreFactory.DefaultExecutor.onProductCheckoutSessionExpired() {
    publish(UserStore.Label.UserSessionExpired)
}
