package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForId
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * A function that publishes [ContentStore.Label.UnexpectedError] with the error code on the
 * [ContentStoreFactory] when the [FilterContentsForId] use case fails with
 * [FilterContentsForId.Error.FilterUnavailable] during the `filterContentForId` execution path.
 */
private class FilterContentForIdUnavailable(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The outcome must be a Failure whose error is a FilterContentsForId.Error, otherwise one
        // of the two casts throws ClassCastException.
        when (val error = (outcome as Failure).error as FilterContentsForId.Error) {
            is FilterContentsForId.Error.FilterUnavailable -> {
                // Only FilterUnavailable is reported with its code, while other error variants
                // publish nothing.
                executor.publish(ContentStore.Label.UnexpectedError(error.code))
            }
            else -> Unit
        }
    }
}
