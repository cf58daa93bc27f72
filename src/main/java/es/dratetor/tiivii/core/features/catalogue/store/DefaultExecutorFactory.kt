/*
 * Supplies a fresh DefaultExecutor, created as an inner instance of the given factory, on every
 * call.
 */
package es.dratetor.tiivii.core.features.catalogue.store

private class DefaultExecutorFactory(private val factory: CatalogueStoreFactory) : () -> CatalogueStoreFactory.DefaultExecutor {
  override fun invoke(): CatalogueStoreFactory.DefaultExecutor = factory.DefaultExecutor()
}
