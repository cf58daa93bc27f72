/*
 * Loads the first page of one category's content, sorted as requested and optionally narrowed by a
 * text query, as a content tree. The work block builds a search filter from the category id and
 * adds a rating restriction when GetRatingFilter supplies one. It then calls the search service
 * and copies each result entry into a content model. Failures from the rating lookup or the search
 * are both mapped to SortUnavailable before getOrAbort is applied.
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
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.instance

/**
 * query may be null. id reaches the filter as its decimal string, so 12 becomes "12".
 */
class SortContentForCategory(
    private val id: Int,
    private val query: String?,
    private val sort: SortModel.Model.Sort,
): OutcomeUseCase<Model.ContentTreeLoad, SortContentForCategory.Error>() {

    /**
     * Resolved lazily through the delegate from the DI container, on first access inside work.
     */
    private val searchService by AndroidDi.diContainer.instance<SearchService>()

    /**
     * Each access of this getter builds a new lambda. The "[rating][in]" key is set only when the
     * rating value is non-null. Only page 1 is requested, and the title is fixed to "Categories".
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
        val filter = mutableMapOf<String, String>(
            "[category.id]" to id.toString()
        )

        val ratingFilter = GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError {error ->
            when (error) {
                is GetRatingFilter.Error.UnavailableRatings -> Error.SortUnavailable(error.error)
            }
        }

        ratingFilter.getOrAbort()?.let { rating -> filter["[rating][in]"] = rating }

        val searchResults = searchService.search(
            searchQuery = query,
            sort = sort.param,
            filters = filter,
            page = 1
        ).mapError {error -> Error.SortUnavailable(error) }

        val results = searchResults.getOrAbort()


        success(Model.ContentTreeLoad(
            contents = Tree(results.searchResultEntries.map {
                // map keeps the search result order in the tree.
                entry -> Model.Content(
                id = entry.id,
                title = entry.title,
                type = entry.type,
                score = entry.score,
                votes = entry.votes,
                rating = entry.rating,
                background = entry.background,
                banner = entry.banner,
                poster = entry.poster,
                hasChildren = entry.hasChildren
            )
            }),
            count = results.count,
            page = results.page,
            limit = results.limit,
            sort = results.sort,
            title = "Categories"
        ))
    }

    /**
     * Every case reports the CONTENT component and the SORT_CONTENT_FOR_CATEGORY use case.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(ComponentId.CONTENT, UseCaseId.SORT_CONTENT_FOR_CATEGORY, errorId, networkError) {
        /**
         * Uses code 1 with the class's simple name as its label.
         */
        data class SortUnavailable(val error: NetworkError): Error(
            ErrorId(1, SortUnavailable::class.simpleName!!), error
        )
    }
}
