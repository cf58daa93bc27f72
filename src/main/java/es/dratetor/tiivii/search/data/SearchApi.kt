package es.dratetor.tiivii.search.data

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.search.model.Search

/**
 * Definition of the Search API.
 */
interface SearchApi {

    /**
     * Performs the query of the given search terms, with the given filters, starting on the given [page], pulling the given [limit] of
     * results.
     * @param[query] The search terms of the query.
     * @param[filters] An optional map of filters to apply to the search.
     * @param[page] The starting page of the results.
     * @param[limit] The maximum number of results.
     * @return The response from the service.
     */
    suspend fun performSearch(query: String?, sort: String, filters: Map<String, String>?, page: Int, limit: Int):
        Outcome<Search.ApiResponse.SearchResult, NetworkError>
}
