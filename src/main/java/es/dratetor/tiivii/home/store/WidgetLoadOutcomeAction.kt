/*
 * Turns a failed default-layout load into output on the collector's load job executor: five known
 * errors publish UnexpectedError with their code, and any error outside those five produces
 * nothing.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.home.usecase.LoadDefaultScreenLayoutFlow

internal class WidgetLoadOutcomeAction(
    private val collector: WidgetLoadCollector,
    private val outcome: Outcome
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Valid only for a Failure carrying a LoadDefaultScreenLayoutFlow.Error; any other outcome
        // throws ClassCastException here.
        val error = (outcome as Failure).error as LoadDefaultScreenLayoutFlow.Error
        // Compared by equality rather than a type check, unlike the other branches.
        if (error == LoadDefaultScreenLayoutFlow.Error.NoDynamicListAvailable) {
            collector.loadJob.executor.publish(HomeStore.Label.UnexpectedError(error.code))
            // These first three errors also report the load job as finished.
            collector.loadJob.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
        } else if (error is LoadDefaultScreenLayoutFlow.Error.UserUnavailable) {
            collector.loadJob.executor.publish(HomeStore.Label.UnexpectedError(error.code))
            collector.loadJob.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
        } else if (error is LoadDefaultScreenLayoutFlow.Error.WidgetListUnavailable) {
            collector.loadJob.executor.publish(HomeStore.Label.UnexpectedError(error.code))
            collector.loadJob.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
        } else if (error is LoadDefaultScreenLayoutFlow.Error.WidgetUnavailable) {
            // WidgetUnavailable and RatingFilterUnavailable only publish; no WidgetLoadJobFinished
            // is dispatched for them.
            collector.loadJob.executor.publish(HomeStore.Label.UnexpectedError(error.code))
        } else if (error is LoadDefaultScreenLayoutFlow.Error.RatingFilterUnavailable) {
            collector.loadJob.executor.publish(HomeStore.Label.UnexpectedError(error.code))
        }
    }
}
