/*
 * Publishes the UserSessionExpired label when invoked and dispatches no result, so store state is
 * left unchanged.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class AddContentToFavoritesSessionExpired(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
): suspend () -> Unit {

    override suspend fun invoke() {
        executor.publish(CatalogueStore.Label.UserSessionExpired)
    }
}
