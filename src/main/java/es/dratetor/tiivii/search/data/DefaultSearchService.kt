/*
 * Serves search results and suggestions. search forwards its arguments to the injected SearchApi,
 * falling back to the default sort when none is given, and converts the API response to the model
 * type. getSuggestions ignores the query and builds a random list of mock entries. That list is
 * fetched through suggestionsCache under the fixed key 1. searchApi is a delegated property, so it
 * is resolved from the AndroidDi container when first used, not when the service is constructed.
 */
package es.dratetor.tiivii.search.data

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.image.Model
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TimedCache
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.nextString
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.model.Search.Model.SearchResult
import es.dratetor.tiivii.search.model.Search.Model.SearchResult.SearchResultEntry
import org.kodein.di.instance
import kotlin.random.Random

/**
 * Default implementation of a [SearchService].
 * @property[searchApi] An implementation of the Search API.
 */
class DefaultSearchService : SearchService {

    // --- Properties

    private val searchApi: SearchApi by AndroidDi.diContainer.instance()

    /**
     * Keyed by Int, but only the key 1 used by getSuggestions is ever passed in, so all
     * suggestions share one entry.
     */
    private val suggestionsCache = TimedCache<Int, List<SearchResultEntry>>()

    // --- SearchService

    override suspend fun search(
            searchQuery: String?,
            sort: String?,
            filters: Map<String, String>?,
            page: Int,
            limit: Int
        ): Outcome<SearchResult, NetworkError> {

        // A null sort becomes the param of SearchService.defaultSort. Query, filters, page and
        // limit pass through unchanged, nulls included.
        val result = searchApi.performSearch(
            query = searchQuery,
            sort = (sort ?: SearchService.defaultSort.param),
            filters = filters,
            page = page,
            limit = limit
        )

        // Outcome.map converts the API response type into the model type with toModel, and the
        // result keeps the NetworkError error type.
        return result.map { it.toModel() }
    }

    // Suggestions are cached under a single key, regardless of the query
    override suspend fun getSuggestions(searchQuery: String) =
        suggestionsCache.get(1) { success(generateMockSuggestions()) }

    // Mocks

    private fun generateMockSuggestions(): List<SearchResultEntry> {
        // nextInt(500) returns 0 to 499, so the suggestion list can be empty.
        return generateMockSearch(Random.nextInt(500))
    }

    private fun generateMockSearch(size: Int): List<SearchResultEntry> {
        val list: MutableList<SearchResultEntry> = mutableListOf()

        var entry: SearchResultEntry
        // When size is 0 the range 1..0 is empty, so the loop body never runs and an empty list is
        // returned.
        for (i in 1..size) {
            // Each id is drawn on its own from 0 to 999, so two entries in one list can share an
            // id.
            val id = Random.nextInt(1000)
            val title = Random.nextString(10)
            // The score is nextFloat() in [0, 1) times 10, then halved, giving [0, 5); for
            // example 0.8 gives 4.0. The random title is also embedded in each image url.
            entry = SearchResultEntry(
                    id = id,
                    title = title,
                    subtitle = Random.nextString(20),
                    score = Random.nextFloat()*10/2,
                    votes = Random.nextInt(1000),
                    rating = "TP",
                    type = ContentTypeModel.Model.ContentType.values().let { it[Random.nextInt(it.size)] },
                    author = Random.nextString(8),
                    background = Model.Image(
                            id = Random.nextInt(1000),
                            width = 1280,
                            height = 720,
                            url = "https://via.placeholder.com/1280x720?text=$title",
                            type = Model.Image.Type.BACKGROUND
                    ),
                    banner = Model.Image(
                            id = Random.nextInt(1000),
                            width = 320,
                            height = 180,
                            url = "https://via.placeholder.com/320x180?text=$title",
                            type = Model.Image.Type.BANNER
                    ),
                    poster = Model.Image(
                            id = Random.nextInt(1000),
                            width = 200,
                            height = 500,
                            url = "https://via.placeholder.com/200x500?text=$title",
                            type = Model.Image.Type.POSTER
                    ),
                    false,
                    null
            )

            list.add(entry)
        }
        return list
    }
}
