/*
 * Widget variant that emits the same UserSessionExpired label as the non-widget function.
 */
package es.dratetor.tiivii.core.features.content.store

private suspend fun ContentStoreFactory.DefaultExecutor.publishWidgetUserSessionExpired() {
    publish(ContentStore.Label.UserSessionExpired)
}
