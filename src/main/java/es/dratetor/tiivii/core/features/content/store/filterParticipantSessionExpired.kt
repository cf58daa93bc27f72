/*
 * Reports an expired session during participant filtering as a UserSessionExpired label.
 */
package es.dratetor.tiivii.core.features.content.store

internal fun ContentStoreFactory.DefaultExecutor.filterParticipantSessionExpired() {
    publish(ContentStore.Label.UserSessionExpired)
}
