/*
 * Collects a new default screen layout flow into a collector that dispatches through executor.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.home.usecase.LoadDefaultScreenLayoutFlow

internal class DefaultScreenWidgetLoadJob(val executor: HomeStoreFactory.DefaultExecutor) {

    suspend fun run() {
        LoadDefaultScreenLayoutFlow().invoke().collect(DefaultScreenLoadCollector(this))
    }
}
