/*
 * Reports an expired session during category loading as a UserSessionExpired label.
 */
package es.dratetor.tiivii.core.features.content.store

internal fun ContentStoreFactory.DefaultExecutor.loadCategorySessionExpired() {
    publish(ContentStore.Label.UserSessionExpired)
}
