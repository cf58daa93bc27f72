/*
 * Publishes the UserSessionExpired label through the executor whenever this suspending handler is
 * invoked for category sorting.
 */
package es.dratetor.tiivii.core.features.content.store

internal class SortContentForCategorySessionExpired(
    private val executor: ContentStoreFactory.DefaultExecutor
) {
    suspend operator fun invoke() {
        executor.publish(ContentStore.Label.UserSessionExpired)
    }
}
