/*
 * Emits the UserSessionExpired label through the executor's publish call.
 */
package es.dratetor.tiivii.core.features.content.store

private suspend fun ContentStoreFactory.DefaultExecutor.publishUserSessionExpired() {
    publish(ContentStore.Label.UserSessionExpired)
}
