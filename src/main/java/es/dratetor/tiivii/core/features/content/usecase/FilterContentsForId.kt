/*
 * Lists the children of one parent content item, optionally narrowed by a rating filter, as a
 * content tree. The use case first asks GetRatingFilter for the allowed ratings, then calls
 * SearchService with a parent-id filter, the sort parameter and page 1. It copies each search
 * entry into a Model.Content. Failures from either step become FilterUnavailable and end the work
 * early through getOrAbort.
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
 * Each instance is built for one parent id, query and sort, which work reads. The query may be
 * null and is handed to the search unchanged.
 */
internal class FilterContentsForId(
    private val id: Int,
    private val query: String?,
    private val sort: SortModel.Model.Sort,
) : OutcomeUseCase<Model.ContentTreeLoad, FilterContentsForId.Error>() {
    /**
     * Every error code here is tagged with the CONTENT component and the FILTER_CONTENT_FOR_ID use
     * case.
     */
    sealed class Error(
        id: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.CONTENT, UseCaseId.FILTER_CONTENT_FOR_ID, id, networkError) {
        /**
         * Code 1, named after this class's simple name. It covers both rating-lookup and search
         * failures and keeps the NetworkError that caused them.
         */
        data class FilterUnavailable(val error: NetworkError) :
            Error(ErrorId(1, FilterUnavailable::class.simpleName!!), error)
    }

    /**
     * Resolved through Kodein from the application's DI container.
     */
    private val searchService: SearchService by AndroidDi.diContainer.instance()

    /**
     * Steps must run in order, because the rating filter has to be in queryMap before the search
     * call reads it. Only the first page is ever requested.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
            val queryMap = mutableMapOf<String, String>(
                "[parent.id]" to id.toString()
            )
            val ratingFilterOutcome = GetRatingFilter().invokeWith(ComponentId.CONTENT)
                .mapError { error ->
                    when (error) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.FilterUnavailable(error.error)
                    }
                }
            val ratingFilter = ratingFilterOutcome.getOrAbort()
            if (ratingFilter != null) {
                // Added only when a filter exists. A null result leaves ratings unrestricted.
                queryMap["[rating][in]"] = ratingFilter
            }
            val searchResultOutcome = searchService.search(query, sort.param, queryMap, 1)
            val searchResult = searchResultOutcome
                .mapError { Error.FilterUnavailable(it) }
                .getOrAbort()

            val data = Model.ContentTreeLoad(
                contents = UtilModel.Tree(searchResult.searchResultEntries.map { entry ->
                    Model.Content(
                        entry.id,
                        entry.title,
                        entry.type,
                        entry.score,
                        entry.votes,
                        entry.rating,
                        entry.background,
                        entry.banner,
                        entry.poster,
                        entry.hasChildren
                    )
                }),
                count = searchResult.count,
                page = searchResult.page,
                limit = searchResult.limit,
                sort = searchResult.sort,
                title = "Serial"
            )

            success(data)
        }
}
