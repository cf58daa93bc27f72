/*
 * Publishes an interests-retrieval label only for the unavailable-interests error; every other
 * error is ignored.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.usecase.GetAvailableInterests
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal suspend fun UserStoreFactory.DefaultExecutor.onAvailableInterestsFailed(outcome: Outcome) {
    // Throws ClassCastException unless given a Failure holding this use case's error.
    val error = (outcome as Failure).error as GetAvailableInterests.Error
    if (error is GetAvailableInterests.Error.UnavailableInterests) {
        publish(UserStore.Label.InterestsRetrievalFailed)
    }
}
