/*
 * Publishes the RequestTimedOut label when participant filtering times out.
 */
package es.dratetor.tiivii.core.features.content.store

internal fun ContentStoreFactory.DefaultExecutor.filterParticipantRequestTimedOut() {
    publish(ContentStore.Label.RequestTimedOut)
}
