/*
 * Supplies a new DefaultExecutor, an inner instance of the given factory, on every invocation.
 */
package es.dratetor.tiivii.core.features.detail.store

internal class DetailStoreFactoryCreateExecutor(
    private val factory: DetailStoreFactory
) : () -> DetailStoreFactory.DefaultExecutor {

    override fun invoke(): DetailStoreFactory.DefaultExecutor {
        return factory.DefaultExecutor()
    }
}
