/*
 * Feeds every outcome of the screen layout flow into the store owned by the job's executor. A
 * success is dispatched as ScreenLoaded, with WidgetLoadJobFinished following once the load
 * reports completion. A failure is routed through the factory's error service, and its callbacks
 * publish labels.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.home.usecase.LoadScreenLayoutFlow

import kotlinx.coroutines.flow.FlowCollector

internal class LoadScreenLayoutWidgetLoadCollector(
    private val job: LoadScreenLayoutWidgetLoadJob
) : FlowCollector<Outcome<LayoutModel.Model.ScreenLoad, LoadScreenLayoutFlow.Error>> {

    override suspend fun emit(value: Outcome<LayoutModel.Model.ScreenLoad, LoadScreenLayoutFlow.Error>) {
        when (value) {
            is Success -> {
                // Each partial or final screen load is dispatched, so state tracks progress before
                // completion is checked.
                job.executor.dispatch(
                    HomeStoreFactory.Result.ScreenLoaded(value.value)
                )
                // WidgetLoadJobFinished comes only after the snapshot for which hasCompleted() is
                // true.
                if ((value.value).hasCompleted()) {
                    job.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
                }
            }
            is Failure -> {
                // The error service chooses which callback runs. Only the unhandled path can also
                // dispatch WidgetLoadJobFinished.
                job.executor.homeStoreFactory.errorService.handleError(
                    error = value.error,
                    onMissingUserSession = { onMissingUserSession() },
                    onRequestTimedOut = { onRequestTimedOut() },
                    onUnhandledError = { onUnexpectedError(value.error) }
                )
            }
        }
    }

    /**
     * Session expiry and timeout publish a label but do not dispatch WidgetLoadJobFinished.
     */
    private fun onMissingUserSession() {
        job.executor.publish(label = HomeStore.Label.UserSessionExpired)
    }

    private fun onRequestTimedOut() {
        job.executor.publish(label = HomeStore.Label.RequestTimedOut)
    }

    private fun onUnexpectedError(error: LoadScreenLayoutFlow.Error) {
        // All four errors publish UnexpectedError with their code. The job is marked finished only
        // for WidgetListUnavailable and UserUnavailable.
        when (error) {
            is LoadScreenLayoutFlow.Error.WidgetListUnavailable -> {
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
                job.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
            }
            is LoadScreenLayoutFlow.Error.UserUnavailable -> {
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
                job.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
            }
            is LoadScreenLayoutFlow.Error.WidgetUnavailable ->
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
            is LoadScreenLayoutFlow.Error.RatingFilterUnavailable ->
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
        }
    }
}
