/*
 * Restarts widget filtering by calling filterContentForWidget with 0 and two nulls.
 */
package es.dratetor.tiivii.core.features.content.store

internal suspend fun ContentStoreFactory.DefaultExecutor.resumeFilterContentForWidget() {
    filterContentForWidget(0, null, null)
}
