package es.dratetor.tiivii.core.features.content.store

/**
 * A function that publishes an illegal operation error on the [ContentStoreFactory] during the
 * `filterContent` execution path.
 */
private class FilterContentIllegalOperation(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val error: String
) : () -> Unit {
    /**
     * Every call publishes again, always with the error text fixed at construction.
     */
    override fun invoke() {
        executor.publish(ContentStore.Label.IllegalOperationError(error))
    }
}
