package es.dratetor.tiivii.core.features.content.store

/**
 * A function that publishes [ContentStore.Label.UserSessionExpired] on the
 * [ContentStoreFactory] during the `filterContentForCategory` execution path.
 */
private class FilterContentForCategoryUserSessionExpired(private val executor: ContentStoreFactory.DefaultExecutor) :
    suspend () -> Unit {
    /**
     * This is a suspend function, so it can only be invoked from a coroutine or another suspend
     * function.
     */
    override suspend fun invoke() {
        executor.publish(ContentStore.Label.UserSessionExpired)
    }
}
