package es.dratetor.tiivii.search.data

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.search.model.Search

/**
 * Abstraction for a service to perform a search operation.
 */
interface SearchService {

    /**
     * DEFAULT_SEARCH_LIMIT is the limit used when a caller omits it, and defaultSort is what
     * DefaultSearchService sends when sort is null, so changing either alters every search that
     * relies on the defaults.
     */
    companion object {
        /**
         * Default maximum limit of the results of a search [search].
         */
        const val DEFAULT_SEARCH_LIMIT = 100

        /**
         * The default sorting of the results.
         */
        val defaultSort: SortModel.Model.Sort = SortModel.Model.Sort.mostRecentFirst
    }

    /**
     * Performs the query of the given search terms, with the given filters, starting on the given [page], pulling the given [limit] of
     * results.
     * @param[searchQuery] The search terms of the query.
     * @param[sort] An optional sorting parameter for the results.
     * @param[filters] An optional map of filters to apply to the search.
     * @param[page] The starting page of the results.
     * @param[limit] The maximum number of results.
     * @return The response from the service.
     */
    suspend fun search(searchQuery: String? = null, sort: String? = null, filters: Map<String, String>? = null, page: Int, limit: Int = DEFAULT_SEARCH_LIMIT):
        Outcome<Search.Model.SearchResult, NetworkError>

    /**
     * Produces a list of search suggestions for the given user search terms [searchQuery].
     * @param[searchQuery] The terms the user has searched for.
     * @return A list of search suggestions.
     */
    suspend fun getSuggestions(searchQuery: String): Outcome<List<Search.Model.SearchResult.SearchResultEntry>, NetworkError>
}
