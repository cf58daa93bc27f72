/*
 * Publishes the RequestTimedOut label through the shared executor each time it is invoked.
 */
package es.dratetor.tiivii.core.features.content.store

internal class LoadOrdersRequestTimedOut(
    private val executor: ContentStoreFactory.DefaultExecutor
) {
    suspend operator fun invoke() {
        executor.publish(ContentStore.Label.RequestTimedOut)
    }
}
