package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForCategory
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

/**
 * A function that publishes [ContentStore.Label.UnexpectedError] with the error code on the
 * [ContentStoreFactory] when the [FilterContentsForCategory] use case fails with
 * [FilterContentsForCategory.Error.FilterUnavailable] during the `filterContentForCategory`
 * execution path.
 */
private class FilterContentForCategoryUnavailable(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The outcome must be a Failure whose error is a FilterContentsForCategory.Error,
        // otherwise one of the two casts throws ClassCastException.
        when (val error = (outcome as Failure).error as FilterContentsForCategory.Error) {
            is FilterContentsForCategory.Error.FilterUnavailable -> {
                // Only FilterUnavailable is reported, passing its code on, while any other error
                // variant publishes nothing.
                executor.publish(ContentStore.Label.UnexpectedError(error.code))
            }
            else -> Unit
        }
    }
}
