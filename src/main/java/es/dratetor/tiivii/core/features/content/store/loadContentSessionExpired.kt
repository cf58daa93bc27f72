/*
 * Reports an expired session during content loading as a UserSessionExpired label.
 */
package es.dratetor.tiivii.core.features.content.store

internal fun ContentStoreFactory.DefaultExecutor.loadContentSessionExpired() {
    publish(ContentStore.Label.UserSessionExpired)
}
