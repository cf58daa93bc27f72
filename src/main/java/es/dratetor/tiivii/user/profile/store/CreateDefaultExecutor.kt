/*
 * Each call builds a new DefaultExecutor as an inner instance of the given factory, tied to it.
 */
package es.dratetor.tiivii.user.profile.store

private class CreateDefaultExecutor(
    private val factory: UserStoreFactory
) : () -> UserStoreFactory.DefaultExecutor {

    override operator fun invoke(): UserStoreFactory.DefaultExecutor {
        return factory.DefaultExecutor()
    }
}
