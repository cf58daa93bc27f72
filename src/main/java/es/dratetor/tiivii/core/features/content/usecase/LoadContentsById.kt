/*
 * Loads the first page of contents for one id, sorted as the caller asks, and turns it into a flat
 * content tree. The work first fetches rating filters through GetRatingFilter, then queries
 * ContentService with them, and finally maps each returned entry into a Model.Content. Either step
 * failing aborts the work with UnavailableContents carrying the network error, so the service is
 * only called once the rating lookup succeeded.
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class LoadContentsById (
    private val id: Int,
    private val sort: SortModel.Model.Sort
): OutcomeUseCase<Model.ContentTreeLoad, LoadContentsById.Error>(){

    /**
     * Resolved from the Kodein container through a delegate, so the lookup happens when work first
     * uses the service.
     */
    private val contentService: ContentService by AndroidDi.getDiContainer().instance()

    /**
     * The private constructor keeps every error variant nested here, each tagged with the content
     * component and this use case's id.
     */
    sealed class Error private constructor (
        errorId: ErrorId,
        networkError: NetworkError? = null
    ): CodedError(ComponentId.CONTENT, UseCaseId.LOAD_CONTENT_BY_ID, errorId, networkError) {
        // Error code 1, named after the class's simple name, is used for both the rating failure
        // and the content request failure.
        data class UnavailableContents(val error: NetworkError)
            : Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error> = {
        val ratingFilters = GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError {
            when (it) {
                is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(error = it.error)
            }
        }.getOrAbort()

        val filters = if (ratingFilters != null) {
            // A non-null rating result becomes a single-entry filter map; with no ratings, null
            // filters are passed to the service. The page is always requested as 1.
            mutableMapOf("[rating][in]" to ratingFilters)
        } else { null }

        val response = contentService.getSerialContents(
            id = id,
            filters = filters,
            page = 1,
            sort = sort.param
        )

        val serialContentLoadModel = response.mapError { errorBody ->
            LoadContentsById.Error.UnavailableContents(errorBody)
        }.getOrAbort()

        success(
            Model.ContentTreeLoad(
                contents = serialContentLoadModel.contents.map {
                    // Entries are added without children.
                    Model.Content(
                        id = it.id,
                        title = it.title,
                        type = it.type,
                        score = it.score,
                        votes = it.votes,
                        rating = it.rating.code,
                        background = it.background,
                        banner = it.banner,
                        poster = it.poster,
                        hasChildren = false
                    )
                }.let { Tree(it) },
                count = serialContentLoadModel.count,
                page = serialContentLoadModel.page,
                limit = serialContentLoadModel.limit,
                sort = serialContentLoadModel.sort,
                title = "Serial"
            )
        )
    }
}
