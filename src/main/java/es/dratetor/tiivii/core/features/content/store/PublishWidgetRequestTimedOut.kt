/*
 * Widget variant that emits the same RequestTimedOut label as the non-widget function.
 */
package es.dratetor.tiivii.core.features.content.store

private suspend fun ContentStoreFactory.DefaultExecutor.publishWidgetRequestTimedOut() {
    publish(ContentStore.Label.RequestTimedOut)
}
