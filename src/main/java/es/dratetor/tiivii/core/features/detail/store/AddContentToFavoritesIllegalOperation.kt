/*
 * Publishes an IllegalOperationError label with the given text through the executor, from a plain
 * non-suspending invoke.
 */
package es.dratetor.tiivii.core.features.detail.store

class AddContentToFavoritesIllegalOperation(private val executor: DetailStoreFactory.DefaultExecutor, private val error: String) : (() -> Unit) {
  override fun invoke() {
    executor.publish(DetailStore.Label.IllegalOperationError(error))
  }
}
