/*
 * Edits an existing comment's text through the injected ContentService and returns the updated
 * comment as an Outcome. The `work` getter builds a lambda that calls the service, records an
 * UpdateComment analytics event via `on`, and maps any NetworkError into CommentError. contentId
 * is not sent to the service and is used only to tag the analytics event.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class UpdateComment(
    val contentId: Int,
    val commentId: Int,
    val comment: String
) : OutcomeUseCase<CommentModel.Model.Comment, UpdateComment.Error>() {

    /**
     * Error codes are scoped to DETAIL and UPDATE_COMMENT, which keeps them apart from other
     * detail use cases such as content reporting that also use number 1.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.DETAIL, UseCaseId.UPDATE_COMMENT, errorId, networkError) {
        /**
         * This is the only error case. It is numbered 1, named after its class, and keeps the
         * original NetworkError as its cause.
         */
        data class CommentError(val error: NetworkError) :
            Error(ErrorId(1, CommentError::class.simpleName!!), error)
    }

    /**
     * Injected lazily through Kodein property delegation, so the binding must exist when `work`
     * first reads it.
     */
    private val contentService: ContentService by AndroidDi.getDiContainer().instance()

    /**
     * Each read of `work` builds a new lambda that captures the constructor values commentId,
     * comment and contentId.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<CommentModel.Model.Comment, Error>
        get() = {
            contentService.updateComment(
                commentId,
                comment
            ).on {
                // The event logs the full comment text under the key "text", together with the
                // content id.
                LogEvent(
                    AnalyticsModel.Action.UpdateComment,
                    contentId,
                    "text" to comment
                ).invoke()
            }.mapError { Error.CommentError(it) }
        }
}
