/*
 * Creates a new DefaultExecutor bound to the given factory each time it is invoked.
 */
package es.dratetor.tiivii.core.features.content.store

private class DefaultExecutorProvider(private val factory: ContentStoreFactory) :
    () -> ContentStoreFactory.DefaultExecutor {
    override fun invoke(): ContentStoreFactory.DefaultExecutor = factory.DefaultExecutor()
}
