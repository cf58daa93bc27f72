/*
 * Suspend callback built around one comments-page outcome; invoking it publishes an
 * UnexpectedError label carrying the code of that outcome's LoadCommentPage error.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.UnexpectedError
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.DefaultExecutor
import es.dratetor.tiivii.core.features.detail.usecase.LoadCommentPage
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class UnexpectedCommentsErrorPublisher(
    private val executor: DefaultExecutor,
    private val outcome: Outcome<*, *>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The casts run on each invoke, not at construction, so the outcome must be a Failure
        // holding a LoadCommentPage.Error.
        when (val error = (outcome as Failure).error as LoadCommentPage.Error) {
            is LoadCommentPage.Error.UnavailableComments ->
                executor.publish(UnexpectedError(error.code))
        }
    }
}
