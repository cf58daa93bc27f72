/*
 * A deferred action that, when invoked, publishes an IllegalOperationError label carrying the
 * stored error string through the executor.
 */
package es.dratetor.tiivii.core.features.catalogue.store

private class IllegalOperationErrorAction(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {
  override fun invoke() = publishError()


  private fun publishError() {
    executor.publish(CatalogueStore.Label.IllegalOperationError(error))
  }
}
