package es.dratetor.tiivii.user.profile.store

/**
 * [suspend] publishing UserSessionExpired for UpdateAvatar
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateAvatarSessionExpiredHandler() {
    // Shared label, so listeners cannot tell which update's session expired.
    publish(UserStore.Label.UserSessionExpired)
}
