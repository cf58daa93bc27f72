/*
 * Builds a new DefaultExecutor from the given LoginStoreFactory on every invocation.
 */
package es.dratetor.tiivii.core.features.user.login.store

internal class DefaultExecutorFactory(
    private val factory: LoginStoreFactory
) : () -> LoginStoreFactory.DefaultExecutor {
    override fun invoke(): LoginStoreFactory.DefaultExecutor =
        factory.DefaultExecutor()
}
