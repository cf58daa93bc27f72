/*
 * Suspend action that only publishes UserSessionExpired through the collector's load job executor.
 */
package es.dratetor.tiivii.home.store

internal class WidgetLoadSessionExpiredAction(private val collector: WidgetLoadCollector) : suspend () -> Unit {

    override suspend fun invoke() {
        collector.loadJob.executor.publish(HomeStore.Label.UserSessionExpired)
    }
}
