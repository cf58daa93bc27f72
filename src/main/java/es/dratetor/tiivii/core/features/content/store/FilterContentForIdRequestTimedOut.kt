package es.dratetor.tiivii.core.features.content.store

/**
 * A function that publishes [ContentStore.Label.RequestTimedOut] on the
 * [ContentStoreFactory] during the `filterContentForId` execution path.
 */
private class FilterContentForIdRequestTimedOut(private val executor: ContentStoreFactory.DefaultExecutor) : suspend () -> Unit {
    override suspend fun invoke() {
        // This is a suspend function, and each call publishes the label once more.
        executor.publish(ContentStore.Label.RequestTimedOut)
    }
}
