/*
 * Emits ContentStore's RequestTimedOut label through the executor's publish call.
 */
package es.dratetor.tiivii.core.features.content.store

private suspend fun ContentStoreFactory.DefaultExecutor.publishRequestTimedOut() {
    publish(ContentStore.Label.RequestTimedOut)
}
