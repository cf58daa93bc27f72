/*
 * Collects the layout flow for the given id and passes each emission to a WidgetLoadCollector
 * built from this job.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.home.usecase.LoadScreenLayoutFlow

internal class WidgetLoadJob(
    val executor: HomeStoreFactory.DefaultExecutor,
    private val id: Int
) {
    suspend operator fun invoke() {
        val loadWidget = LoadScreenLayoutFlow(id)
        loadWidget().collect(WidgetLoadCollector(this))
    }
}
