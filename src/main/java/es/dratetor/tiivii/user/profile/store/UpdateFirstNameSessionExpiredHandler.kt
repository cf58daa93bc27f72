package es.dratetor.tiivii.user.profile.store

/**
 * [suspend] publishing UserSessionExpired for UpdateFirstName
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateFirstNameSessionExpiredHandler() {
    // Shared label, so listeners cannot tell which update's session expired.
    publish(UserStore.Label.UserSessionExpired)
}
