/*
 * Publishes the session-expired label through the executor when a page load by id hits an expired
 * session.
 */
package es.dratetor.tiivii.core.features.content.store

internal class IdLoadSessionExpired(
    private val executor: ContentStoreFactory.DefaultExecutor,
) {
    suspend operator fun invoke() {
        executor.publish(ContentStore.Label.UserSessionExpired)
    }
}
