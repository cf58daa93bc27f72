package es.dratetor.tiivii.user.profile.store

/**
 * [suspend] publishing RequestTimedOut for UpdateCredentials
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateCredentialsTimeoutHandler() {
    // Shared label, so listeners cannot tell which update timed out.
    publish(UserStore.Label.RequestTimedOut)
}
