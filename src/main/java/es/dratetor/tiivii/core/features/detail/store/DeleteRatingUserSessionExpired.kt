package es.dratetor.tiivii.core.features.detail.store

/**
 * When invoked, publishes the UserSessionExpired label through the detail store executor; no
 * outcome data is carried.
 */
class DeleteRatingUserSessionExpired(private val executor: DetailStoreFactory.DefaultExecutor) : (suspend () -> Unit) {
  override suspend fun invoke() {
    executor.publish(DetailStore.Label.UserSessionExpired)
  }
}
