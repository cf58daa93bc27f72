/*
 * Reports a checkout request timeout to listeners as a timed-out label.
 */
package es.dratetor.tiivii.user.profile.store

internal suspend fun UserStoreFactory.DefaultExecutor.onProductCheckoutTimedOut() =
    publish(UserStore.Label.RequestTimedOut)
