/*
 * Runs a search: it rejects short queries, looks up the allowed ratings, then asks the search
 * service for the first page of results and logs the query as an analytics event. Errors from the
 * rating lookup and from the network both become SearchUnavailable, so callers see only the two
 * error cases declared here. The service comes from the Kodein DI container.
 */
package es.dratetor.tiivii.search.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.log
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import es.dratetor.tiivii.search.model.Search
import org.kodein.di.instance

class PerformSearch(private val searchQuery: String) : OutcomeUseCase<Search.Model.SearchResult, PerformSearch.Error>() {
    private val searchService by AndroidDi.diContainer.instance<SearchService>()

    /**
     * Queries shorter than this fail: "ab" gives MissingSearchChars, "abc" goes on to the search.
     */
    private val searchMinChars: Int = 3

    sealed class Error(id: ErrorId, e: NetworkError? = null) :
        CodedError(ComponentId.SEARCH, UseCaseId.PERFORM_SEARCH, id, e) {

        /**
         * Passes the NetworkError on as the cause of the coded error.
         */
        data class SearchUnavailable(val error: NetworkError) :
            Error(ErrorId(1, SearchUnavailable::class.simpleName!!), error
            )

        object MissingSearchChars : Error(
            ErrorId(2, MissingSearchChars::class.simpleName!!)
        )
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Search.Model.SearchResult, Error> = NetworkCacheExchange@{
        if (searchQuery.length < searchMinChars) {
            return@NetworkCacheExchange failure(Error.MissingSearchChars)
        }
        // getOrAbort ends the work early with the mapped error if the rating lookup fails.
        val ratingFilter = GetRatingFilter().invokeWith(ComponentId.SEARCH)
            .mapError { when (it) { is GetRatingFilter.Error.UnavailableRatings -> Error.SearchUnavailable(it.error) } }
            .getOrAbort()
        // Restrict results to the allowed ratings, if any
        val filter = ratingFilter?.let { mutableMapOf("[rating][in]" to it) }

        // Only page 1 is requested, and network errors are wrapped as SearchUnavailable.
        searchService.search(
            searchQuery,
            filters = filter,
            page = 1
        ).log { LogEvent(AnalyticsModel.Action.Search, keyValue = "query" to searchQuery)() }
            .mapError { Error.SearchUnavailable(it) }
    }
}
