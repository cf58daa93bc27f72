/*
 * Restarts loading by id by calling loadContentById with 0 and null.
 */
package es.dratetor.tiivii.core.features.content.store

internal suspend fun ContentStoreFactory.DefaultExecutor.resumeLoadContentById() {
    loadContentById(0, null)
}
