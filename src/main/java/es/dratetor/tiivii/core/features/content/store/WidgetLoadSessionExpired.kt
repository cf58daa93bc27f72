/*
 * Publishes the session-expired label through the executor when a widget page load hits an expired
 * session.
 */
package es.dratetor.tiivii.core.features.content.store

internal class WidgetLoadSessionExpired(
    private val executor: ContentStoreFactory.DefaultExecutor,
) {
    suspend operator fun invoke() {
        executor.publish(ContentStore.Label.UserSessionExpired)
    }
}
