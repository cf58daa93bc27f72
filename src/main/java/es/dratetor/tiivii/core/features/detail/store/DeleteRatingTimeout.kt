package es.dratetor.tiivii.core.features.detail.store

/**
 * When invoked, publishes the RequestTimedOut label through the detail store executor; no request
 * data is carried.
 */
class DeleteRatingTimeout(private val executor: DetailStoreFactory.DefaultExecutor) : (suspend () -> Unit) {
  override suspend fun invoke() {
    executor.publish(DetailStore.Label.RequestTimedOut)
  }
}
