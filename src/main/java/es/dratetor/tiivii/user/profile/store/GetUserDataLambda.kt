/*
 * Handles a failed load of the current user. It first dispatches ErrorLoadingUserData to the
 * executor, then publishes a label chosen by the kind of GetCurrentUser error.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.usecase.GetCurrentUser
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import kotlin.Unit

private class GetUserDataLambda(
    private val executor: UserStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // This is dispatched before the cast below, so the error result is sent even if that cast
        // throws.
        executor.dispatch(UserStoreFactory.Result.ErrorLoadingUserData)

        // The outcome must be a Failure carrying a GetCurrentUser.Error, or this cast throws.
        when ((outcome as Failure<GetCurrentUser.Error>).error) {
            is GetCurrentUser.Error.AuthDataUnavailable -> {
                // nobody is logged in: fall back to the default language before reporting it
                executor.getFallbackLanguage()
                executor.publish(UserStore.Label.NoUserLoggedIn)
            }
            is GetCurrentUser.Error.UserUnavailable -> {
                executor.publish(UserStore.Label.UserDataLoadFailed)
            }
        }
    }
}
