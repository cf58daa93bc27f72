/*
 * Publishes RequestTimedOut when invoked and dispatches no result, so catalogue state is left as
 * it was.
 */
package es.dratetor.tiivii.core.features.catalogue.store

internal class AddContentToFavoritesTimeout(
        private val executor: CatalogueStoreFactory.DefaultExecutor,
): suspend () -> Unit {
    override suspend operator fun invoke() {
        executor.publish(CatalogueStore.Label.RequestTimedOut)
    }
}
