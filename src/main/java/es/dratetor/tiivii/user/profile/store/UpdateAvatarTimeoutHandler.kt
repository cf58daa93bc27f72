package es.dratetor.tiivii.user.profile.store

/**
 * [suspend] publishing RequestTimedOut for UpdateAvatar
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateAvatarTimeoutHandler() {
    // Shared label, so listeners cannot tell which update timed out.
    publish(UserStore.Label.RequestTimedOut)
}
