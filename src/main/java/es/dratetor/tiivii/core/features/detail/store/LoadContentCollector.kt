/*
 * Receives each Outcome emitted by a content-load flow and turns it into store results and labels
 * through the shared executor. A Success carries the loaded content, which is dispatched as
 * ContentLoaded. A Failure goes to the factory's error service with three callbacks: two publish
 * session-expired and timeout labels, and the last maps each LoadContent.Error variant.
 * Section-level failures dispatch their matching ErrorLoading result before publishing
 * UnexpectedError, while an unavailable user only publishes the label.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.RequestTimedOut
import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.UnexpectedError
import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label.UserSessionExpired
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.DefaultExecutor
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.Result.ContentLoaded
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.Result.ErrorLoadingComments
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.Result.ErrorLoadingContent
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.Result.ErrorLoadingRelatedContent
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory.Result.ErrorLoadingSerialContent
import es.dratetor.tiivii.core.features.detail.usecase.LoadContent
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success

import kotlinx.coroutines.flow.FlowCollector

internal class LoadContentCollector(
    private val factory: DetailStoreFactory,
    private val executor: DefaultExecutor
) : FlowCollector<Outcome<*, *>> {
    override suspend fun emit(value: Outcome<*, *>) {
        when (value) {
            is Success -> {
                // The success value is cast to Model.ContentLoad, so the flow must emit only that
                // payload type on success.
                executor.dispatch(ContentLoaded(value.value as Model.ContentLoad))
            }

            // Handlers: expired session, timeout, any other load error
            is Failure ->
                factory.errorService.handleError(
                    value.error as CodedError,
                    { executor.publish(UserSessionExpired) },
                    { executor.publish(RequestTimedOut) }
                ) {
                    // The same error is read both as CodedError for the service and as
                    // LoadContent.Error here, so a failure must satisfy both types.
                    when (val error = value.error as LoadContent.Error) {
                        is LoadContent.Error.UnavailableUser ->
                            executor.publish(UnexpectedError(error.code))

                        is LoadContent.Error.UnavailableContent -> {
                            // The ErrorLoadingContent result is dispatched first, then the label
                            // reports the error code; the other section branches keep this same
                            // order.
                            executor.dispatch(ErrorLoadingContent)
                            executor.publish(UnexpectedError(error.code))
                        }

                        is LoadContent.Error.UnavailableComments -> {
                            executor.dispatch(ErrorLoadingComments)
                            executor.publish(UnexpectedError(error.code))
                        }

                        is LoadContent.Error.UnavailableRelatedContent -> {
                            executor.dispatch(ErrorLoadingRelatedContent)
                            executor.publish(UnexpectedError(error.code))
                        }

                        is LoadContent.Error.UnavailableSerialContent -> {
                            executor.dispatch(ErrorLoadingSerialContent)
                            executor.publish(UnexpectedError(error.code))
                        }
                    }
                }
        }
    }
}
