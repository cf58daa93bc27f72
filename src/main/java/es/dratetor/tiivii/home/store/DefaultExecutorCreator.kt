/*
 * Builds a new DefaultExecutor from the held factory on every invocation.
 */
package es.dratetor.tiivii.home.store

internal class DefaultExecutorCreator(
    private val factory: HomeStoreFactory
) : () -> HomeStoreFactory.DefaultExecutor {

    override fun invoke(): HomeStoreFactory.DefaultExecutor = factory.DefaultExecutor()

}
