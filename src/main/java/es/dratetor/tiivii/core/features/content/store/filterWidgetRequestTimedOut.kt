/*
 * Publishes the RequestTimedOut label when widget filtering times out.
 */
package es.dratetor.tiivii.core.features.content.store

internal fun ContentStoreFactory.DefaultExecutor.filterWidgetRequestTimedOut() {
    publish(ContentStore.Label.RequestTimedOut)
}
