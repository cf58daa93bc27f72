/*
 * Deletes one comment, records the removal for analytics and maps a network failure to this use
 * case's coded error. commentId picks what the service removes, and contentId is only reported in
 * the event. The event is chained with on before mapError, so it sees the service's own outcome,
 * and success carries just Unit.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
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

class RemoveComment(
    private val contentId: Int,
    private val commentId: Int
) : OutcomeUseCase<Unit, RemoveComment.Error>() {
    private val contentService: ContentService by AndroidDi.diContainer.instance()

    sealed class Error(id: ErrorId, e: NetworkError? = null) :
        CodedError(ComponentId.DETAIL, UseCaseId.REMOVE_COMMENT, id, e) {
        // Code 1 under DETAIL and REMOVE_COMMENT, keeping the NetworkError as the cause.
        data class CommentError(val error: NetworkError) : Error(ErrorId(1, CommentError::class.simpleName!!), error)
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> = {
        contentService
            .removeComment(commentId)
            .on {
                // The trailing () fires the event right after building it, with commentId sent as
                // text.
                LogEvent(
                    AnalyticsModel.Action.RemoveComment,
                    contentId, "commentId" to commentId.toString()
                )()
            }
            .mapError { Error.CommentError(it) }
    }
}
