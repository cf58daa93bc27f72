/*
 * Publishes the timed-out label through the executor when a category page load request times out.
 */
package es.dratetor.tiivii.core.features.content.store

internal class CategoryLoadTimeout(
    private val executor: ContentStoreFactory.DefaultExecutor,
) {
    suspend operator fun invoke() {
        executor.publish(ContentStore.Label.RequestTimedOut)
    }
}
