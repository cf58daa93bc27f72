/*
 * Adds a user's comment to a content item through the content service and returns the comment the
 * service stored. After storing, it logs a send-comment analytics event with the stored text. A
 * network failure becomes a coded error for the detail component's add-comment use case, and the
 * flow stops before any logging.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class AddComment(private val content: Model.Content, private val comment: String) : OutcomeUseCase<CommentModel.Model.Comment, AddComment.Error>() {

    /**
     * Kodein resolves this lazily from the app's container on first access.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()

    /**
     * getOrAbort either unwraps the stored comment or ends the block with CommentError, so
     * analytics is logged only after a successful store.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<CommentModel.Model.Comment, Error> = {
        val storedComment = contentService.addComment(this@AddComment.content.id, this@AddComment.comment).mapError { Error.CommentError(it) }.getOrAbort()
        LogEvent(AnalyticsModel.Action.SendComment, this@AddComment.content.id, "text" to storedComment.text).invoke()
        storedComment.success()
    }

    sealed class Error(id: ErrorId, e: NetworkError? = null) : CodedError(ComponentId.DETAIL, UseCaseId.ADD_COMMENT, id, e) {
        /**
         * Uses error code 1 with the class's simple name, and passes the network error on to
         * CodedError.
         */
        data class CommentError(val error: NetworkError) : Error(id = ErrorId(1, CommentError::class.simpleName!!), e = error)
    }
}
