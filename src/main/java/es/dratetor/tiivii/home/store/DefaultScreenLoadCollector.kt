/*
 * Turns each outcome of the default screen layout flow into store actions on the job's executor. A
 * successful screen load is dispatched as ScreenLoaded, and a failure goes to the factory's error
 * service, whose callbacks publish labels. DefaultScreenWidgetLoadJob collects the flow into one
 * instance per run, so emit runs once per outcome, in order.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.home.usecase.LoadDefaultScreenLayoutFlow

import kotlinx.coroutines.flow.FlowCollector

internal class DefaultScreenLoadCollector(private val job: DefaultScreenWidgetLoadJob) :
    FlowCollector<Outcome<LayoutModel.Model.ScreenLoad, LoadDefaultScreenLayoutFlow.Error>> {

    override suspend fun emit(value: Outcome<LayoutModel.Model.ScreenLoad, LoadDefaultScreenLayoutFlow.Error>) {
        when (value) {
            is Success -> {
                // The snapshot is dispatched before the completion check, so the finished signal
                // always follows the state that completed the load.
                job.executor.dispatch(
                    HomeStoreFactory.Result.ScreenLoaded(value.value)
                )
                // A partly loaded result only updates state. The job is reported finished only
                // when hasCompleted() returns true.
                if ((value.value).hasCompleted()) {
                    job.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
                }
            }
            is Failure -> {
                // The error service decides which of the three callbacks runs. Unhandled errors
                // are passed on to onUnexpectedError with the original error.
                job.executor.homeStoreFactory.errorService.handleError(
                    error = value.error,
                    onMissingUserSession = { onMissingUserSession() },
                    onRequestTimedOut = { onRequestTimedOut() },
                    onUnhandledError = {
                        onUnexpectedError(value.error)
                    }
                )
            }
        }
    }

    private fun onMissingUserSession() {
        job.executor.publish(label = HomeStore.Label.UserSessionExpired)
    }

    private fun onRequestTimedOut() {
        job.executor.publish(label = HomeStore.Label.RequestTimedOut)
    }

    private fun onUnexpectedError(error: LoadDefaultScreenLayoutFlow.Error) {
        // Every error publishes UnexpectedError with its code. Only WidgetListUnavailable and
        // UserUnavailable also dispatch WidgetLoadJobFinished; WidgetUnavailable and
        // RatingFilterUnavailable leave the finished state untouched.
        when (error) {
            is LoadDefaultScreenLayoutFlow.Error.WidgetListUnavailable -> {
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
                job.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
            }
            is LoadDefaultScreenLayoutFlow.Error.UserUnavailable -> {
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
                job.executor.dispatch(HomeStoreFactory.Result.WidgetLoadJobFinished)
            }
            is LoadDefaultScreenLayoutFlow.Error.WidgetUnavailable ->
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
            is LoadDefaultScreenLayoutFlow.Error.RatingFilterUnavailable ->
                job.executor.publish(label = HomeStore.Label.UnexpectedError(error.code))
        }
    }

}
