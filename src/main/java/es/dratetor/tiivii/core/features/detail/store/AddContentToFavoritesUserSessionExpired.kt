/*
 * When invoked, publishes the UserSessionExpired label through the detail store executor; nothing
 * from the favorites request is carried.
 */
package es.dratetor.tiivii.core.features.detail.store

class AddContentToFavoritesUserSessionExpired(private val executor: DetailStoreFactory.DefaultExecutor) : (suspend () -> Unit) {
  override suspend fun invoke() {
    executor.publish(DetailStore.Label.UserSessionExpired)
  }
}
