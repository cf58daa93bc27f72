/*
 * Turns a failed participant page load into a store label by publishing the error's code as an
 * unexpected-error label through the executor.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageByParticipant
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class ParticipantLoadError(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) {
    suspend operator fun invoke() {
        // The outcome must be a Failure holding a LoadContentPageByParticipant.Error. Any other
        // Outcome makes these casts throw ClassCastException.
        when (val error = (outcome as Failure).error as LoadContentPageByParticipant.Error) {
            is LoadContentPageByParticipant.Error.UnavailableContents -> {
                executor.publish(ContentStore.Label.UnexpectedError(error.code))
            }
        }
    }
}
