package es.dratetor.tiivii.user.profile.store

/**
 * [suspend] publishing UserSessionExpired for UpdateCredentials
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateCredentialsSessionExpiredHandler() {
    // Shared label, so listeners cannot tell which update's session expired.
    publish(UserStore.Label.UserSessionExpired)
}
