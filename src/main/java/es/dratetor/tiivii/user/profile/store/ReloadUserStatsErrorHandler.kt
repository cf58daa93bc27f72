package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.usecase.ReloadUserStats
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * [suspend] invoked when ReloadUserStats returns a Failure
 */
internal suspend fun
    UserStoreFactory.DefaultExecutor.reloadUserStatsErrorHandler(outcome: Outcome) {
    // Dispatched before the cast, so the error state is set even if it throws.
    dispatch(UserStoreFactory.Result.ErrorLoadingUserStats)

    // Throws ClassCastException unless outcome is a Failure holding a ReloadUserStats.Error.
    val error = (outcome as Failure).error as ReloadUserStats.Error
    // No further handling for any of these errors
    when (error) {
        is ReloadUserStats.Error.UserUnavailable -> {
        }
        is ReloadUserStats.Error.GamificationModuleDisabled -> {
        }
        is ReloadUserStats.Error.AuthDataUnavailable -> {
        }
    }
}
