/*
 * Publishes an UnexpectedError label with the error's code when content publication fails as
 * UnavailableContentPublication.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.profile.usecase.PublishContent
import kotlin.Unit

private class PublishContentErrorLambda(
    private val executor: UserStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Any other PublishContent error publishes nothing, and an outcome that is not a Failure
        // makes this cast throw.
        if ((outcome as Failure<PublishContent.Error>).error is PublishContent.Error.UnavailableContentPublication) {
            executor.publish(UserStore.Label.UnexpectedError((outcome.error as PublishContent.Error).code))
        }
    }
}
