/*
 * Publishes the RequestTimedOut label through the held executor when invoked.
 */
package es.dratetor.tiivii.home.store

internal class PublishRequestTimedOut(
    private val executor: HomeStoreFactory.DefaultExecutor
) {

    suspend operator fun invoke() {
        executor.publish(HomeStore.Label.RequestTimedOut)
    }

}
