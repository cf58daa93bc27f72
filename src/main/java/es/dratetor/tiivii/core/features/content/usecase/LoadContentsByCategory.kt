/*
 * Loads the first page of contents for one category through the search service, sorted as
 * requested, and wraps them in a single-level tree. The work lambda first asks GetRatingFilter for
 * a rating filter, then searches with the category filter and that rating filter when one exists.
 * A failure in either step aborts the outcome with UnavailableContents. Search entries become
 * content models with no children, and the paging fields come straight from the search result.
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.core.util.Model as UtilModel
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.instance

/**
 * id is sent as the "[category.id]" search filter, and sort supplies the search sort parameter
 * through its param.
 */
class LoadContentsByCategory(
    private val id: Int,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, LoadContentsByCategory.Error>() {
    /**
     * Failures are coded under the content component and this use case's id, carrying the network
     * error when there is one.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.CONTENT, UseCaseId.LOAD_CONTENT_BY_CATEGORY, errorId, networkError) {

        /**
         * Error code 1, named after the class; it wraps the network error from either the rating
         * lookup or the search.
         */
        data class UnavailableContents(
            val error: NetworkError
        ) :
            Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)
    }

    /**
     * A getter, so each access builds a new lambda; each getOrAbort ends it at the first failed
     * step.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
            // Search filters: category, plus the rating filter when one applies
            val map = mutableMapOf("[category.id]" to id.toString())

            val ratingFilter =
                GetRatingFilter()
                    .invokeWith(ComponentId.CONTENT)
                    .mapError {
                        // Rating lookup failures become UnavailableContents with the same network
                        // error, so callers handle one error type.
                        when (it) {
                            is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(
                                it.error
                            )
                        }
                    }
                    .getOrAbort()

            if (ratingFilter != null) map["[rating][in]"] = ratingFilter


            val result =
                searchService.search(
                    filters = map,
                    page = 1,
                    sort = sort.param,
                )
                    .mapError { Error.UnavailableContents(it) }
                    .getOrAbort()

            val content = result.searchResultEntries.map {
                // hasChildren is false, so every search entry is a leaf of the tree.
                Model.Content(
                    id = it.id,
                    title = it.title,
                    type = it.type,
                    score = it.score,
                    votes = it.votes,
                    rating = it.rating,
                    background = it.background,
                    banner = it.banner,
                    poster = it.poster,
                    hasChildren = false
                )
            }

            Model.ContentTreeLoad(
                contents = UtilModel.Tree(content),
                count = result.count,
                page = result.page,
                limit = result.limit,
                sort  = result.sort,
                title = "Categories"
            ).success()
        }

    /**
     * Resolved from the DI container through Kodein's instance delegate on first use.
     */
    private val searchService: SearchService by AndroidDi.diContainer.instance()
}
