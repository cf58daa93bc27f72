/*
 * Maps a failed avatar lookup to a store label. Only UnavailableAvatars publishes
 * AvatarsRetrievalFailed; other avatar errors are ignored.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.usecase.GetAvailableAvatars
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private class GetAvailableAvatarsFailureHandler(
    private val executor: UserStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Requires a Failure holding a GetAvailableAvatars.Error, since both casts run before
        // matching.
        when ((outcome as Failure).error as GetAvailableAvatars.Error) {
            is GetAvailableAvatars.Error.UnavailableAvatars -> {
                executor.publish(UserStore.Label.AvatarsRetrievalFailed)
            }
            else -> { }
        }
    }
}
