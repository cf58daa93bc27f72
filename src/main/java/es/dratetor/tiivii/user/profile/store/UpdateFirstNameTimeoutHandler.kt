package es.dratetor.tiivii.user.profile.store

/**
 * [suspend] publishing RequestTimedOut for UpdateFirstName
 */
internal suspend fun
        UserStoreFactory.DefaultExecutor.updateFirstNameTimeoutHandler() {
    // Shared label, so listeners cannot tell which update timed out.
    publish(UserStore.Label.RequestTimedOut)
}
