/*
 * Dispatches the user-data loading error result, then publishes the timeout label.
 */
package es.dratetor.tiivii.user.profile.store

internal suspend fun UserStoreFactory.DefaultExecutor.onUserDataTimedOut() {
    dispatch(UserStoreFactory.Result.ErrorLoadingUserData)
    publish(UserStore.Label.RequestTimedOut)
}
