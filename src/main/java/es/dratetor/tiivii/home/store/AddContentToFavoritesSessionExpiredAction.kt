/*
 * Runs as a suspend action that only publishes the UserSessionExpired label through the executor.
 */
package es.dratetor.tiivii.home.store

internal class AddContentToFavoritesSessionExpiredAction(
    private val executor: HomeStoreFactory.DefaultExecutor
) : suspend () -> Unit {

    override suspend fun invoke() {
        executor.publish(HomeStore.Label.UserSessionExpired)
    }
}
