/*
 * Publishes the RequestTimedOut label through the given executor each time run is called.
 */
package es.dratetor.tiivii.core.features.detail.store

internal class ReportContentRequestTimeout(
    private val executor: DetailStoreFactory.DefaultExecutor,
) {

    suspend fun run() {
        executor.publish(DetailStore.Label.RequestTimedOut)
    }
}
