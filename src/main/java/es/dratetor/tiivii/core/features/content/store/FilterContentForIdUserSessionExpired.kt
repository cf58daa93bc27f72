package es.dratetor.tiivii.core.features.content.store

/**
 * A function that publishes [ContentStore.Label.UserSessionExpired] on the
 * [ContentStoreFactory] during the `filterContentForId` execution path.
 */
private class FilterContentForIdUserSessionExpired(private val executor: ContentStoreFactory.DefaultExecutor) :
    suspend () -> Unit {
    override suspend fun invoke() {
        // This is a suspend function, so it can only be invoked from a coroutine or another
        // suspend function.
        executor.publish(ContentStore.Label.UserSessionExpired)
    }
}
