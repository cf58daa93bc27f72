/*
 * Runs as a suspend action that only publishes the RequestTimedOut label through the executor.
 */
package es.dratetor.tiivii.home.store

internal class AddContentToFavoritesTimedOutAction(
    private val executor: HomeStoreFactory.DefaultExecutor
) : suspend () -> Unit {

    override suspend fun invoke() {
        executor.publish(HomeStore.Label.RequestTimedOut)
    }
}
