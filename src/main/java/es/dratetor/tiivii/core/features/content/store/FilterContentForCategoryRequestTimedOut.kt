package es.dratetor.tiivii.core.features.content.store

/**
 * A function that publishes [ContentStore.Label.RequestTimedOut] on the
 * [ContentStoreFactory] during the `filterContentForCategory` execution path.
 */
private class FilterContentForCategoryRequestTimedOut(private val executor: ContentStoreFactory.DefaultExecutor) :
    suspend () -> Unit {
    /**
     * This is a suspend function, and each call publishes the label once more.
     */
    override suspend fun invoke() {
        executor.publish(ContentStore.Label.RequestTimedOut)
    }
}
