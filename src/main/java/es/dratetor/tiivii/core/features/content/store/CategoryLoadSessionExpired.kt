/*
 * Publishes the session-expired label through the executor when a category page load hits an
 * expired session.
 */
package es.dratetor.tiivii.core.features.content.store

internal class CategoryLoadSessionExpired(
    private val executor: ContentStoreFactory.DefaultExecutor,
) {
    suspend operator fun invoke() {
        executor.publish(ContentStore.Label.UserSessionExpired)
    }
}
