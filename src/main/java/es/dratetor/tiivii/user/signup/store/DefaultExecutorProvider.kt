/*
 * Each call builds a new DefaultExecutor from the given factory instead of reusing one.
 */
package es.dratetor.tiivii.user.signup.store

internal class DefaultExecutorProvider(
    private val factory: SignupStoreFactory,
) : () -> SignupStoreFactory.DefaultExecutor {
    override fun invoke(): SignupStoreFactory.DefaultExecutor = factory.DefaultExecutor()
}
