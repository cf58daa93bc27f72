/*
 * Loads one page of comments for a content item through the content service and turns its failure
 * into a coded error. The use case keeps the content id and page number, and its work block passes
 * both to getComments. Any NetworkError it returns is wrapped as UnavailableComments, tagged with
 * the DETAIL component and the comments-page use case id.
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

class LoadCommentPage(
    private val contentId: Int,
    private val page: Int
) : OutcomeUseCase<CommentModel.Model.Comments, LoadCommentPage.Error>() {
    /**
     * Resolved from the shared DI container on first use, so the container must provide a
     * ContentService before work runs.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<CommentModel.Model.Comments, Error> = {
        // Other getComments parameters keep their defaults
        contentService.getComments(contentId, page = page).mapError { Error.UnavailableComments(it) }
    }

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        ComponentId.DETAIL,
        UseCaseId.LOAD_CONTENT_COMMENTS_PAGE,
        errorId,
        networkError
    ) {
        /**
         * The error id's name is built from the class's simple name, so renaming this class
         * changes the reported name.
         */
        data class UnavailableComments(
            val error: NetworkError
        ) : Error(ErrorId(1, UnavailableComments::class.simpleName!!), error)
    }
}
