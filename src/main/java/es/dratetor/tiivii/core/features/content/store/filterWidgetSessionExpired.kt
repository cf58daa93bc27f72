/*
 * Reports an expired session during widget filtering as a UserSessionExpired label.
 */
package es.dratetor.tiivii.core.features.content.store

internal fun ContentStoreFactory.DefaultExecutor.filterWidgetSessionExpired() {
    publish(ContentStore.Label.UserSessionExpired)
}
