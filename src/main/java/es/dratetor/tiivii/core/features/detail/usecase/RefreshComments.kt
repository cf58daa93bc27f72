/*
 * Fetches the first page of comments for one content item. work asks the injected ContentService
 * for them, and mapError replaces any NetworkError with UnavailableComments, so callers see only
 * this use case's coded error while the comments model passes through unchanged.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class RefreshComments(
    private val contentId: Int
) : OutcomeUseCase<CommentModel.Model.Comments, RefreshComments.Error>() {
    /**
     * Resolved lazily by Kodein from the AndroidDi container, which must be set up before work
     * first reads this field.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()

    sealed class Error(id: ErrorId, e: NetworkError? = null) :
        CodedError(ComponentId.DETAIL, UseCaseId.REFRESH_COMMENTS, id, e) {
        // Code 1 under DETAIL and REFRESH_COMMENTS; the NetworkError is kept as the cause.
        data class UnavailableComments(val error: NetworkError) :
            Error(ErrorId(1, UnavailableComments::class.simpleName!!), error)
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<CommentModel.Model.Comments, Error> =
        {
            // Only the first page is requested, the other parameters keep their defaults
            contentService
                .getComments(contentId, page = 1)
                .mapError { Error.UnavailableComments(it) }
        }
}
