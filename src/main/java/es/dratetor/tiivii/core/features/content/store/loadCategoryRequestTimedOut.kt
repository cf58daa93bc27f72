/*
 * Publishes the RequestTimedOut label when loading contents by category times out.
 */
package es.dratetor.tiivii.core.features.content.store

internal fun ContentStoreFactory.DefaultExecutor.loadCategoryRequestTimedOut() {
    publish(ContentStore.Label.RequestTimedOut)
}
